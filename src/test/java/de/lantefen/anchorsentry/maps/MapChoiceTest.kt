/*
 * Checks that the map type falls back to OSM whenever the chosen kind cannot run: Brinotor, whose
 * start fails, and Google maps, which need Play Services. The stored choice is checked in Prefs,
 * in the settings' ListPreference and in MapFactory.maptype. The shown map is checked through the
 * MapFactoryDelegate fragments of MainActivity.
 */
package de.lantefen.anchorsentry.maps

import android.content.DialogInterface
import androidx.preference.ListPreference
import androidx.preference.Preference
import de.lantefen.anchorsentry.App
import de.lantefen.anchorsentry.AppTest
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.settings.SettingsActivity
import de.lantefen.anchorsentry.settings.choose
import de.lantefen.anchorsentry.settings.click
import de.lantefen.anchorsentry.settings.latestDialog
import de.lantefen.anchorsentry.settings.message
import de.lantefen.anchorsentry.settings.openSettings
import de.lantefen.anchorsentry.settings.pref
import de.lantefen.anchorsentry.tables.DBHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.stopKoin
import org.robolectric.android.controller.ActivityController

class MapChoiceTest : AppTest() {


    @Test
    fun brinotorIsRefusedAtStartInSettingsAndOnItsStatusEntry() {
        Prefs.mapType = "brinotor"
        // Running App.onCreate again with brinotor stored makes its start fail, which is logged
        // once to syslog.
        restartApp()
        val refusals = DBHelper.db.rawQuery("select count(*) from syslog where text like 'Brinotor ini failed%'", null)
        assertEquals(1, refusals.run { moveToFirst(); getInt(0).also { close() } })

        host.grantPermissions()
        Prefs.accepted_ds = true
        Prefs.showTutorial = false
        host.prepareService()
        val start = host.launcher().get()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        @Suppress("UNCHECKED_CAST")
        val main = host.follow(start) as ActivityController<MainActivity>
        assertEquals(listOf(MapsOsmFragment::class), main.get().mapFragments())

        val settings = openSettings(main)
        // Choosing brinotor again in settings shows the not-initialized error and stores osm in
        // its place.
        settings.choose("mapType", "brinotor")
        assertEquals(settings.getString(R.string.err_nav_not_initialized), latestDialog().message())
        assertOsmStored(settings)
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        settings.pref<Preference>("pref_brinotor_status")!!.performClick(); host.idle()
        assertEquals(settings.getString(R.string.err_nav_not_initialized), latestDialog().message())

        // Back in MainActivity after settings close, the map is still the OSM fragment alone.
        settings.finish(); main.resume(); host.idle()
        assertEquals(listOf(MapsOsmFragment::class), main.get().mapFragments())
    }

    @Test
    fun googleMapsFallBackToOsmWithoutPlayServices() {
        // satellite is the stored default; with no Play Services installed, the first launch
        // already shows OSM.
        assertEquals("satellite", Prefs.mapType)
        val main = launchMain()
        assertEquals(listOf(MapsOsmFragment::class), main.get().mapFragments())
        val settings = openSettings(main)
        settings.choose("mapType", "satellite")
        assertEquals(settings.getString(R.string.err_playservices_required), latestDialog().message())
        assertOsmStored(settings)
    }

    private fun assertOsmStored(settings: SettingsActivity) {
        assertEquals(listOf("osm", "osm"), listOf(Prefs.mapType, settings.pref<ListPreference>("mapType")!!.value))
        assertEquals(MapType.osm, MapFactory.maptype)
    }

    /**
     * Gives the class of each fragment that is a map delegate, so the list shows both which map is
     * shown and that only one is.
     */
    private fun MainActivity.mapFragments() = supportFragmentManager.fragments.filter { it is MapFactoryDelegate }.map { it::class }

    /** Host action: the app's process starts again with what is stored, so App.onCreate runs anew. */
    private fun restartApp() {
        // Koin is stopped first because App.onCreate starts it again; unlike resetProcessState,
        // this keeps the database and MapFactory state.
        stopKoin()
        (host.app as App).onCreate()
    }
}
