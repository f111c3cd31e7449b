/*
 * Drives the app's settings screens under Robolectric with the taps a user makes, then checks the
 * stored Prefs values, the dialogs shown and the files written. Each test reaches SettingsActivity
 * from MainActivity through openSettings. It finds preferences by key with pref and works dialogs
 * with latestDialog, click and choose, and it answers file pickers with answer and contentUri.
 * MeterBar, CompoundMeterBar and EditNumeric are also tested on their own, as are the unit
 * conversions and the syslog table's level filter and retention. The top-level helpers are
 * internal so the map choice tests can share them, and waitUntil keeps idling the main looper
 * while other work finishes.
 */
package de.lantefen.anchorsentry.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import de.lantefen.anchorsentry.AppTest
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.SoundFactory
import de.lantefen.anchorsentry.SoundType
import de.lantefen.anchorsentry.UnitType
import de.lantefen.anchorsentry.logDebug
import de.lantefen.anchorsentry.logError
import de.lantefen.anchorsentry.logInfo
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.places.PlacesListActivity
import de.lantefen.anchorsentry.tables.DBHelper
import de.lantefen.anchorsentry.tables.Syslog
import de.lantefen.anchorsentry.toFeet
import de.lantefen.anchorsentry.toMeter
import de.lantefen.numberpickerpreference.CompoundMeterBar
import de.lantefen.numberpickerpreference.EditNumeric
import de.lantefen.numberpickerpreference.MeterBar
import hoststubs.AndroidHost
import java.io.File
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import de.lantefen.numberpickerpreference.R as NR

class SettingsTest : AppTest() {


    @Test
    fun settingsStoreNumbersConvertUnitsAndOpenSubScreens() {
        val settings = openSettings(launchMain())
        val keys = listOf("defaultRadius", "sensitivity", "mapType", "unitType", "circleDistance", "logLevel", "usecrashreport")
        // Every listed key must exist on the main settings screen; pref returns null for a missing
        // one and all fails.
        assertTrue(keys.all { settings.pref<Preference>(it) != null })

        settings.pref<Preference>("defaultRadius")!!.performClick(); host.idle()
        // Each drag moves from x=100 left to x=90, and meterBarStaysInItsRangeAndWrapsWhenCyclic
        // shows that a leftward move raises the value one step, so OK stores a radius two steps
        // higher.
        repeat(2) { latestDialog().findViewById<MeterBar>(NR.id.bar)!!.drag(90f) }
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(42, Prefs.defaultRadius)

        settings.pref<Preference>("sensitivity")!!.performClick(); host.idle()
        // The field is cleared so the typed characters make the whole value: x is refused and only
        // one of the two separators is kept, giving 4.5.
        val edit = latestDialog().findViewById<EditText>(NR.id.edit)!!.apply { setText("") }
        for (typed in listOf("4", "x", ",", "5", ".")) edit.text!!.append(typed)
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(4.5, Prefs.sensitivity, 0.0)

        // Switching to feet rewrites the stored lengths: 42 m × 3.28084 = 137.8, stored rounded as
        // 138, while sensitivity is scaled without rounding and the radius title gains the unit
        // suffix.
        settings.choose("unitType", "ft")
        assertEquals(listOf(138, 33), listOf(Prefs.defaultRadius, Prefs.circleDistance))
        assertEquals(4.5 * 3.28084, Prefs.sensitivity, 1e-9)
        assertEquals(settings.getString(R.string.title_default_radius) + " (ft)", settings.pref<Preference>("defaultRadius")!!.title)

        settings.pref<Preference>("usecrashreport")!!.performClick(); host.idle()
        // One click turns crash reporting off, and a dialog then asks for a restart.
        assertFalse(Prefs.useCrashreport)
        assertEquals(settings.getString(R.string.need_restart), latestDialog().message())

        // For each sub-screen key the help menu item must start an activity whose parmName extra
        // is that key, and back must return to SettingsFragment.
        for ((key, screen) in listOf("soundsettings" to SettingsSound::class, "comsettings" to SettingsCommunication::class,
                "places" to PlacesListActivity::class, "syslog" to SettingSyslog::class, "versions" to SettingsVersions::class)) {
            settings.pref<Preference>(key)!!.performClick(); host.idle()
            assertTrue(key, screen.isInstance(settings.screen()))
            shadowOf(settings).clickMenuItem(R.id.action_help)
            assertEquals(key, shadowOf(settings).nextStartedActivity.getStringExtra("parmName"))
            settings.onBackPressedDispatcher.onBackPressed(); host.idle()
            assertTrue(settings.screen() is SettingsFragment)
        }
        // The unit switch above does not convert the proximity distance.
        assertEquals(20, Prefs.proxymityDistance)     // metres, though shown in feet on comsettings
        settings.pref<Preference>("homepage")!!.performClick()
        // The homepage preference starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).nextStartedActivity.action)
    }

    @Test
    fun soundSettingsStoreTheSoundCopyAPickedFileAndPlayIt() {
        val settings = openSettings(launchMain())
        settings.pref<Preference>("soundsettings")!!.performClick(); host.idle()
        val view = settings.screen().requireView()
        view.findViewById<View>(R.id.soundBellProxy).performClick()
        // Choosing the bell for proximity stores the sound type's raw value.
        assertEquals(SoundType.bell.rawValue, Prefs.soundProxy)

        view.findViewById<View>(R.id.soundCustomPerimeter).performClick()
        // The custom perimeter choice is made before picking; the pick button starts an
        // ACTION_OPEN_DOCUMENT request that answer replies to.
        val pick = view.findViewById<Button>(R.id.btPerimeter)
        pick.performClick()
        // The picked file sits in the cache dir and is served through the FileProvider; its three
        // bytes must arrive unchanged under SoundFactory.soundPath(), and the button then shows
        // the file name.
        val picked = File(settings.cacheDir, "horn.wav").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        settings.answer(Intent.ACTION_OPEN_DOCUMENT, settings.contentUri(picked))
        assertEquals("horn.wav", pick.text.toString())
        assertArrayEquals(picked.readBytes(), File(SoundFactory.soundPath() + "horn.wav").readBytes())
        // a file that cannot be opened shows the copy error and keeps the sound
        pick.performClick()
        // gone.wav is never written, so opening its URI fails.
        settings.answer(Intent.ACTION_OPEN_DOCUMENT, settings.contentUri(File(settings.cacheDir, "gone.wav")))
        assertTrue(latestDialog().message().startsWith(settings.getString(R.string.cannot_copy_soundfile)))
        assertEquals("horn.wav", Prefs.soundFilePerimeter)

        // The play button toggles: the first click leaves SoundFactory.mp playing, the second
        // stops it and sets mp to null.
        val play = view.findViewById<View>(R.id.btPlayPerimeter)
        play.performClick()
        assertTrue(SoundFactory.mp!!.isPlaying)
        play.performClick()
        assertNull(SoundFactory.mp)
    }

    @Test
    fun systemLogListsByLevelExportsAndDeletes() {
        val settings = openSettings(launchMain())
        // At level info, debug entries are not written.
        settings.choose("logLevel", "info")
        // Calling each log function through a reference puts write.name into the text, giving
        // entry logError, entry logInfo and entry logDebug.
        for (write in listOf(::logError, ::logInfo, ::logDebug)) { write("entry ${write.name}", true); Thread.sleep(2) }
        settings.pref<Preference>("syslog")!!.performClick(); host.idle()
        val log = settings.screen() as SettingSyslog
        // The list can fill after the screen opens, so both entries are awaited before the debug
        // entry's absence is checked.
        waitUntil { log.texts().containsAll(listOf("entry logError", "entry logInfo")) }
        assertFalse("entry logDebug" in log.texts())

        log.binding.btShare.performClick()
        // Share starts an ACTION_CREATE_DOCUMENT request; the export is written into this file and
        // ends with the syslogExported dialog.
        val csv = File(settings.cacheDir, "syslog.csv").apply { createNewFile() }
        settings.answer(Intent.ACTION_CREATE_DOCUMENT, settings.contentUri(csv))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && latestDialog().message() == settings.getString(R.string.syslogExported) }
        // Each exported line ends with the level and the text, separated by commas.
        assertTrue(csv.readLines().any { it.endsWith(", Info, entry logInfo") })

        // Trash asks for confirmation; after OK the list empties.
        log.binding.btTrash.performClick(); host.idle()
        latestDialog().click(DialogInterface.BUTTON_POSITIVE)
        waitUntil { log.binding.lvTable.adapter.count == 0 }
    }

    @Test
    fun wholeNumberAndAddressEntriesRefuseWhatTheyDoNotAllow() {
        val whole = EditNumeric(host.app)
        for (typed in listOf("7", ".", ",", "x")) whole.text!!.append(typed)
        assertEquals("7", whole.text.toString())
        val ip = EditNumeric(host.app).apply { isIP = true; applyFilters() }
        for (typed in listOf("192.168.1.10", ".", "1")) ip.text!!.append(typed)
        assertEquals("192.168.1.101", ip.text.toString())
    }

    @Test
    fun meterBarStaysInItsRangeAndWrapsWhenCyclic() {
        val bar = MeterBar(host.app).apply { minValue = 0; maxValue = 3; currentValue = 3 }
        bar.drag(90f); assertEquals(3, bar.currentValue)
        bar.drag(110f); assertEquals(2, bar.currentValue)
        bar.currentValue = 3; bar.cyclic = true
        bar.drag(90f); assertEquals(0, bar.currentValue)
        bar.drag(100f); assertEquals(0, bar.currentValue)          // no horizontal move
        val fromOne = MeterBar(host.app).apply { minValue = 1; maxValue = 3; currentValue = 1; cyclic = true }
        fromOne.drag(110f); assertEquals(3, fromOne.currentValue)

        // The text field of the compound bar only takes values within 1..50: 60 leaves the value
        // at 10, while 25 sets it.
        val compound = CompoundMeterBar(host.app).apply { minValue = 1; maxValue = 50; currentValue = 10 }
        val edit = compound.findViewById<EditText>(NR.id.edit)
        edit.setText("60"); assertEquals(10, compound.currentValue)
        edit.setText("25"); assertEquals(25, compound.currentValue)
    }

    @Test
    fun unitConversionValues() {
        assertEquals(listOf(33, 10, 164), listOf(10.toFeet(), 33.toMeter(), 50.toFeet()))
        assertEquals(3.0, 3.0.toFeet().toMeter(), 1e-12)
        // With MapFactory set to feet, unitDistance turns 50 m into 164 ft, and toMeter turns 50
        // ft into 15 m (15.24).
        MapFactory.unitType = UnitType.ft
        assertEquals(listOf(164, 15), listOf(MapFactory.unitDistance(50), MapFactory.toMeter(50)))
    }

    @Test
    fun syslogKeepsItsLevelAndRetention() {
        DBHelper.db.execSQL("delete from syslog")
        Prefs.logLevel = "error"
        logDebug("left out"); logError("kept")
        Prefs.logLevel = "debug"
        Thread.sleep(2); logDebug("debug kept")
        assertEquals(listOf("kept", "debug kept"), syslogTexts())

        // Asia/Kolkata is 5 h 30 min from UTC, more than the 2 h margin on each side of the 7-day
        // limit, so an age taken in the wrong zone would keep or drop the wrong row; finally
        // restores the default zone.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            Prefs.logRetention = 7
            val hour = 3_600_000L
            // One row is 7 days plus 2 hours old and the other 7 days less 2 hours; with retention
            // 7, only the first may go.
            for ((text, age) in listOf("too old" to 7 * 24 * hour + 2 * hour, "young enough" to 7 * 24 * hour - 2 * hour))
                Syslog().apply { logdate = Date(System.currentTimeMillis() - age); this.text = text }.insert()
            logError("prunes")
            // get() blocks until the empty task submitted after the logging call has run.
            DBHelper.executor.submit {}.get()
            assertEquals(listOf("kept", "debug kept", "young enough", "prunes"), syslogTexts())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Reads the texts in _id order; the sequence ends when moveToNext returns false, and the
     * cursor is then closed.
     */
    private fun syslogTexts(): List<String> {
        val c = DBHelper.db.rawQuery("select text from syslog order by _id", null)
        return generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList().also { c.close() }
    }

    private fun SettingSyslog.texts(): List<String> {
        // An empty list before the adapter is set; each item is the cursor moved to that row.
        val adapter = binding.lvTable.adapter ?: return emptyList()
        return (0 until adapter.count).map { (adapter.getItem(it) as Cursor).run { getString(getColumnIndexOrThrow("text")) } }
    }

    /**
     * Touch down at x=100, y=5, then move to toX; the tests vary only the horizontal position.
     */
    private fun MeterBar.drag(toX: Float) {
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 5f, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 5f, 0))
    }
}

// Shared with the map choice tests.

/** The settings menu item of MainActivity, which then is paused as Android pauses it. */
internal fun openSettings(main: ActivityController<MainActivity>): SettingsActivity {
    shadowOf(main.get()).clickMenuItem(R.id.action_settings)
    // Main is paused, as Android would pause it, before AndroidHost.follow launches the
    // SettingsActivity it started.
    main.pause()
    return AndroidHost.follow(main.get())!!.get() as SettingsActivity
}

/**
 * The fragment in R.id.content, which is the current settings screen; it throws when no fragment
 * is attached.
 */
internal fun SettingsActivity.screen() = supportFragmentManager.findFragmentById(R.id.content)!!

/**
 * Null when the current screen has no preference with that key.
 */
internal fun <T : Preference> SettingsActivity.pref(key: String) = (screen() as PreferenceFragmentCompat).findPreference<T>(key)

/** Picks [value] in the list dialog of the ListPreference [key]. */
internal fun SettingsActivity.choose(key: String, value: String) {
    val pref = pref<ListPreference>(key)!!
    pref.performClick(); AndroidHost.idle()
    // Clicks the list row at the value's index in the entry values, which selects that value.
    latestDialog().listView.performItemClick(null, pref.findIndexOfValue(value), 0)
    AndroidHost.idle()
}

/**
 * Throws if no dialog was shown or the last one is not an androidx AlertDialog.
 */
internal fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

internal fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

/**
 * Idling after the click lets the button's handler run before the test goes on.
 */
internal fun AlertDialog.click(which: Int) {
    getButton(which).performClick()
    AndroidHost.idle()
}

/**
 * The authority is the package name plus .fileprovider, and it has to match a FileProvider
 * declared by the app.
 */
internal fun Activity.contentUri(file: File): Uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)

/** Answers the file picker the activity started last with [uri]. */
internal fun Activity.answer(action: String, uri: Uri) {
    // Fails if the last request had another action; the result carries the URI as its data.
    val request = shadowOf(this).nextStartedActivityForResult
    assertEquals(action, request.intent.action)
    shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    AndroidHost.idle()
}

/**
 * Checks up to 500 times with a 10 ms sleep and a looper idle between checks, so it waits at least
 * 5 s before throwing AssertionError.
 */
internal fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        if (condition()) return
        Thread.sleep(10)
        AndroidHost.idle()
    }
    throw AssertionError("condition not met")
}
