/*
 * Host stand-in for Robolectric runs: what Android itself does around the app and Robolectric leaves
 * to the caller. It grants permissions, delivers GPS fixes through the shadowed LocationManager,
 * creates the LocationService when the app starts or binds it, and launches the activities the app
 * starts. Used by the start command (StartApp) and the tests. Not part of the app.
 */
package hoststubs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import de.lantefen.anchorsentry.LocationService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer

object AndroidHost {
    val app: Application get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<LocationService>? = null
    private var startId = 0

    /** The user's answers at install and the device's GPS switched on. */
    fun grantPermissions() {
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    /** The device's media framework decodes the app's sounds (Robolectric's MediaPlayer needs to be told). */
    fun playableMedia() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    /**
     * The service a bindService call of the app reaches; created as Android creates it on bind. As on
     * Android, an unbindService call of the app does not call onServiceDisconnected.
     */
    fun prepareService(): LocationService {
        val controller = Robolectric.buildService(LocationService::class.java).create()
        service = controller
        startId = 0
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LocationService::class.java), controller.get().onBind(Intent())
        )
        return controller.get()
    }

    /** Ends the service as Android ends it with the process, so that its timers stop. */
    fun stopService() {
        service?.destroy()
        service = null
    }

    /**
     * Runs what is queued on the main thread and hands each started service intent to the service.
     * Robolectric lists a bindService intent among the started services too; the app binds with the
     * Intent object it starts the service with, so one object seen twice in a row is one start.
     */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        var last: Intent? = null
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            if (intent === last) continue
            last = intent
            if (service == null) prepareService()
            service!!.withIntent(intent).startCommand(0, ++startId)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun gpsFix(lat: Double, lon: Double, time: Long = System.currentTimeMillis(), accuracy: Float = 5f): Location {
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = lat
        location.longitude = lon
        location.accuracy = accuracy
        location.time = time
        location.elapsedRealtimeNanos = time * 1_000_000
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
        idle()
        return location
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): ActivityController<T> {
        val controller = Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()
        idle()
        return controller
    }

    fun launcher(): ActivityController<out Activity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }

    /** Launches the activity that [from] started last, as Android would. */
    fun follow(from: Activity): ActivityController<out Activity>? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(cls, intent)
    }
}
