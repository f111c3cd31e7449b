/*
 * Walks StartActivity's gates on host launches: the location permission screen, the data-safety
 * dialog, the disclaimer and what follows it. After the disclaimer comes the version history after
 * an update, WaitActivity while the LocationService binding is missing, or MainActivity. Results
 * are read from Prefs (accepted_ds, lastShownVersion), from MapFactory.locationService and from
 * the activity each step starts. Two further cases check the refusal to run where Play Services
 * are installed, and that crash reports depend on Prefs.useCrashreport.
 */
package de.lantefen.anchorsentry

import android.Manifest
import android.app.AlertDialog as FrameworkDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bugsnag.android.Bugsnag
import com.google.android.gms.common.GoogleApiAvailability
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        host.idle()
    }

    private fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    /**
     * The installed version name, which is the value lastShownVersion must hold once the start has
     * shown everything due for this version.
     */
    private val versionName get() = host.app.packageManager.getPackageInfo(host.app.packageName, 0).versionName

    @Test
    fun firstStartShowsDataSafetyAndReachesMainAfterDisclaimer() {
        host.grantPermissions()
        host.prepareService()
        val start = host.launcher().get()
        assertTrue(start is StartActivity)

        val ds = latestDialog()
        assertEquals(start.getString(R.string.title_ds), ds.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        ds.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(Prefs.accepted_ds)

        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        // Accepting the disclaimer leaves a bound service in MapFactory before MainActivity is
        // reached.
        assertNotNull(MapFactory.locationService)
        val main = host.follow(start)!!.get()
        assertTrue(main is MainActivity)
        assertEquals(start.packageManager.getPackageInfo(start.packageName, 0).versionName, Prefs.lastShownVersion)
    }

    @Test
    fun withoutThePermissionDeclineFinishesAndAllowAsksAndGoesOn() {
        // No permission is granted here, so the launcher shows its own Allow and Decline buttons
        // instead of the dialogs.
        host.prepareService()
        val declined = host.launcher().get()
        declined.findViewById<Button>(R.id.btDecline).performClick()
        assertTrue(declined.isFinishing)

        val start = host.launcher().get()
        start.findViewById<Button>(R.id.btAllow).performClick()
        val request = shadowOf(start).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        host.grantPermissions()
        // The shadow only records the request; the grant is made on the host, and the result
        // callback is called by hand with the recorded request code.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        host.idle()
        assertEquals(start.getString(R.string.title_ds), latestDialog().title())
    }

    @Test
    fun dataSafetyCancelOrBackFinishesAndAsksAgainAtTheNextStart() {
        host.grantPermissions()
        host.prepareService()
        val first = host.launcher().get()
        latestDialog().click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(first.isFinishing)

        val second = host.launcher().get()
        val ds = latestDialog()
        assertEquals(second.getString(R.string.title_ds), ds.title())
        // cancel is what a back press does to the dialog: like the negative button it finishes,
        // and accepted_ds stays false, so the next launch asks again.
        ds.cancel()
        host.idle()
        assertTrue(second.isFinishing)
        assertFalse(Prefs.accepted_ds)
        assertNull(shadowOf(host.app).nextStartedActivity)
    }

    /**
     * A main-frame GET for the given URL, which is enough for the WebViewClient's
     * shouldInterceptRequest to answer with the asset.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun afterAnUpdateTheDismissedDisclaimerOpensTheHistoryWhoseBackOpensMain() {
        host.grantPermissions()
        host.prepareService()
        Prefs.accepted_ds = true
        // An accepted data safety with an older shown version is the state after an update, so the
        // disclaimer comes first.
        Prefs.lastShownVersion = "0.9"
        val start = host.launcher().get()
        assertEquals(start.getString(R.string.title_disclaimer), latestDialog().title())
        latestDialog().cancel()
        host.idle()

        val versions = host.follow(start)!!
        val web = versions.get().findViewById<WebView>(R.id.webview)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("https://appassets.androidplatform.net/assets/revision_en.html", url)
        // The WebView shadow loads nothing itself, so the page text is taken from the client's
        // interceptor for the loaded URL.
        val page = shadowOf(web).webViewClient.shouldInterceptRequest(web, request(url))!!
        assertTrue(page.data.reader().readText().contains("<h1>Version history</h1>"))

        (versions.get() as VersionsActivity).onBackPressedDispatcher.onBackPressed()
        // lastShownVersion is expected to hold the current version once the history has been
        // paused and stopped, and its back press leads on to MainActivity.
        versions.pause().stop()
        assertEquals(versionName, Prefs.lastShownVersion)
        assertTrue(host.follow(versions.get())!!.get() is MainActivity)
    }

    @Test
    fun withoutABoundServiceWaitShowsUntilItIsBound() {
        host.grantPermissions()
        Prefs.accepted_ds = true
        // A lastShownVersion equal to the installed version means no history is due, so the
        // disclaimer leads straight to the service check.
        Prefs.lastShownVersion = versionName
        val service = host.prepareService()
        val component = ComponentName(host.app, LocationService::class.java)
        // Unbindable means bindService gets no connection, so the app must wait.
        // onServiceConnected is later called on MapFactory's connection with the binder of the
        // prepared service, after which WaitActivity finishes and starts MainActivity.
        shadowOf(host.app).declareComponentUnbindable(component)    // the binding comes later
        val start = host.launcher().get()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)

        val wait = host.follow(start)!!.get()
        assertTrue(wait is WaitActivity)
        assertFalse(wait.isFinishing)
        MapFactory.locationServiceConnection.onServiceConnected(component, service.onBind(Intent()))
        assertTrue(wait.isFinishing)
        assertTrue(host.follow(wait)!!.get() is MainActivity)
    }

    /** Google Play Services and the Play Store as GoogleApiAvailability finds them: packages signed with Google's key. */
    private fun installPlayServices() {
        // The certificate bytes come from the first entry of a static array in the Play Services
        // library, read by reflection, and serve as the signature of both installed packages.
        val known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza").apply { isAccessible = true }.get(null) as Array<*>
        val cert = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf").apply { isAccessible = true }.invoke(known[0]) as ByteArray
        for (name in listOf("com.google.android.gms", "com.android.vending")) {
            shadowOf(host.app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                // The library's own required version code is used, so the installed package counts
                // as new enough.
                @Suppress("DEPRECATION")
                versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature(cert))
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
    }

    @Test
    fun aospBuildRefusesToStartWherePlayServicesArePresent() {
        // Permissions are granted but no service is prepared; the error dialog ends the start, and
        // locationService stays null.
        host.grantPermissions()
        installPlayServices()
        val start = host.launcher().get()
        val error = latestDialog()
        assertEquals(start.getString(R.string.aosp_only), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        error.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(start.isFinishing)
        assertNull(MapFactory.locationService)
    }

    @Test
    fun crashReportsGoToThisMachineOnlyWhenSwitchedOn() {
        // Bugsnag keeps its client in a static field; setting it to null lets App.onCreate start
        // it again in this process.
        val client = Bugsnag::class.java.getDeclaredField("client").apply { isAccessible = true }
        // The test listens on a local port, closed by use, and accept waits at most 20 seconds
        // before throwing, so a report that never arrives fails the test instead of hanging it.
        ServerSocket(8766).use { endpoint ->
            endpoint.soTimeout = 20_000
            client.set(null, null)
            resetProcessState()
            (host.app as App).onCreate()
            val connectivity = shadowOf(host.app.getSystemService(ConnectivityManager::class.java))
            // The registered network callbacks are told that the active network is available, as
            // on a device coming online.
            connectivity.networkCallbacks.forEach { it.onAvailable(host.app.getSystemService(ConnectivityManager::class.java).activeNetwork!!) }
            Bugsnag.notify(RuntimeException("test report"))
            // Only the request line is read: a POST to /notify arriving on the local port shows
            // the report came here.
            endpoint.accept().use { assertEquals("POST /notify HTTP/1.1", it.getInputStream().bufferedReader().readLine()) }
        }

        // With the setting off, a fresh App.onCreate leaves the static client null.
        Prefs.useCrashreport = false
        client.set(null, null)
        resetProcessState()
        (host.app as App).onCreate()
        assertNull(client.get(null))
    }
}
