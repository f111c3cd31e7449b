package de.lantefen.anchorsentry.web

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.lantefen.anchorsentry.AppTest
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.WebFactory
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the tests against the app's server: each test starts stubs/server/server.py on a free
 * port (so parallel runs don't collide), points the app's SERVER_URL meta-data at it and stops it
 * afterwards. The other device of a job is played by requests straight to that server.
 */
abstract class ServerTest : AppTest() {
    private var server: Process? = null
    lateinit var url: String

    fun startServer(vararg args: String) {
        val p = ProcessBuilder(listOf("python3", "stubs/server/server.py", "--port", "0") + args)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        server = p
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy() })
        val line = p.inputStream.bufferedReader().readLine() ?: ""
        check(line.startsWith("server listening")) { "server did not start: $line" }
        url = "http://localhost:" + line.substringAfterLast(":")
        shadowOf(host.app.packageManager).getInternalMutablePackageInfo(host.app.packageName)
            .applicationInfo.metaData.putString(WebFactory.SERVER_URL_KEY, url)
    }

    @After
    fun stopServer() {
        // The service's request thread ends before the server does, so nothing of this test
        // reaches the next one.
        try {
            MapFactory.locationService?.webFactory?.let { wf ->
                wf.stopAllTransmits()
                executor(wf).shutdown()
                executor(wf).awaitTermination(15, TimeUnit.SECONDS)
            }
        } finally {
            killServer()
        }
    }

    fun killServer() {
        server?.destroy()
        server?.waitFor()
    }

    /** Waits until the app's requests queued so far are answered. */
    fun settle() {
        host.idle()
        val queued = executor(MapFactory.locationService!!.webFactory).submit {}
        waitUntil("answers") { queued.isDone }
    }

    private fun executor(wf: WebFactory) =
        WebFactory::class.java.getDeclaredField("executor").apply { isAccessible = true }.get(wf) as ScheduledExecutorService

    /** A request of the other device. */
    fun post(path: String, body: JSONObject): JSONObject {
        val conn = URL(url + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
    }

    /** Runs the main looper until [cond] holds; the app's requests run on its own thread. */
    fun waitUntil(what: String, seconds: Int = 15, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            host.idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The message of the dialog shown last, which is closed. */
    fun dialogMessage(): String {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().also { dialog.dismiss() }
    }

    /** The message of the dialog that [action] leads to. */
    fun dialogAfter(what: String, action: () -> Unit): String {
        val before = ShadowDialog.getLatestDialog()
        action()
        waitUntil(what) { ShadowDialog.getLatestDialog() !== before }
        return dialogMessage()
    }

    /** MainActivity after the first service start, which registers and logs in a random user. */
    fun startMain(): ActivityController<MainActivity> {
        val main = launchMain()
        // the registration of the first service start is answered
        settle()
        check(Prefs.isLoggedIn && MapFactory.locationService!!.userid.isNotEmpty())
        return main
    }

    /** The anchor button, DropAnchorActivity answered with the anchor at the boat; main resumes. */
    fun dropAnchor(main: ActivityController<MainActivity>, radius: Int) {
        main.get().viewBinding.btAnchor.performClick()
        val request = shadowOf(main.get()).nextStartedActivityForResult
        main.pause()
        shadowOf(main.get()).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("parmRadius", radius))
        main.resume()
        host.idle()
    }
}
