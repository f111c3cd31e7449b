package de.lantefen.anchorsentry

import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.DBHelper
import hoststubs.AndroidHost
import hoststubs.HostTestRunner
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.android.controller.ActivityController
import android.location.Location
import androidx.startup.AppInitializer

/**
 * Base of the app's tests. Robolectric gives each test a new App but keeps the app's singletons
 * (MapFactory, DBHelper's instance, the default EventBus, Koin, App Startup) of the previous test, which a real
 * process restart would clear: they are put back to their first state after each test.
 */
@RunWith(HostTestRunner::class)
abstract class AppTest {
    val host = AndroidHost

    /** MainActivity with the service it binds, as after a start; the tutorial and donation prompt off. */
    fun launchMain(): ActivityController<MainActivity> {
        host.grantPermissions()
        host.playableMedia()
        Prefs.showTutorial = false
        Prefs.askForDonation = false
        host.prepareService()
        return host.launch(MainActivity::class.java)
    }

    @After
    fun resetProcessState() {
        host.stopService()
        MapFactory.locationService?.webFactory?.stopAllTransmits()
        stopKoin()
        SoundFactory.stopSound()
        restore(MapFactory::class.java, mapFactoryState)
        DBHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.let {
            (it.get(null) as DBHelper?)?.close()
            it.set(null, null)
        }
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // App Startup runs its initializers (splitties' appCtx) once per process
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    companion object {
        private val mapFactoryState = snapshot(MapFactory::class.java)

        private fun statics(cls: Class<*>) = cls.declaredFields.filter {
            Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers)
        }.onEach { it.isAccessible = true }

        /** Copies, so that what the app later changes in place (anchorpos, places, ...) is not changed here. */
        private fun snapshot(cls: Class<*>): Map<Field, Any?> = statics(cls).associateWith { copy(it.get(null)) }

        private fun restore(cls: Class<*>, state: Map<Field, Any?>) {
            for ((field, value) in state) field.set(null, copy(value))
        }

        private fun copy(value: Any?): Any? = when (value) {
            is Location -> Location(value)
            is Date -> Date(value.time)
            is MutableMap<*, *> -> LinkedHashMap(value)
            is MutableList<*> -> ArrayList(value)
            else -> value
        }
    }
}
