/*
 * The start command (see README): starts the app in Robolectric the way Android starts it, the host's
 * part only: App.onCreate, the location permission granted, StartActivity from the launcher intent, the
 * service the app starts, one GPS fix. It prints the texts on screen (activity and dialog) and saves a
 * screenshot to target/start-screen.png. No clicks. Not part of the app.
 */
package hoststubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(HostTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        AndroidHost.grantPermissions()
        AndroidHost.prepareService()
        val activity = AndroidHost.launcher().get()
        AndroidHost.gpsFix(54.3233, 10.1394)

        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println(it) }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val screen = dialog?.window?.decorView ?: activity.window.decorView
        if (dialog != null) {
            println("== dialog")
            texts(screen).forEach { println(it) }
        }
        val file = File("target/start-screen.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View): Bitmap {
        if (view.width == 0 || view.height == 0) {
            val metrics = view.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
