/*
 * Covers places (named, commented positions) through MainActivity's map, PlacesEditActivity and
 * the places list fragment inside SettingsActivity, including CSV export and import. Places are
 * seeded with Places.insert, read back from the places table with PlacesRecord.fetchAll, and
 * compared with MapFactory.places and the markers on the OSM MapView. Robolectric never starts the
 * editor or the file picker, so each is launched or answered by hand and its result is handed
 * back. List queries run off the main thread, so checks go through waitFor.
 */
package de.lantefen.anchorsentry.places

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.android.gms.maps.model.LatLng
import de.lantefen.anchorsentry.AppTest
import de.lantefen.anchorsentry.DropAnchorActivity
import de.lantefen.anchorsentry.MainActivity
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.getContentValues
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.maps.MapsOsmFragment
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.settings.SettingsActivity
import de.lantefen.anchorsentry.tables.DBHelper
import de.lantefen.anchorsentry.tables.Places
import de.lantefen.anchorsentry.tables.PlacesRecord
import de.lantefen.anchorsentry.util.denormalizeCsv
import de.lantefen.anchorsentry.util.normalizeCsv
import java.io.File
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PlacesTest : AppTest() {
    /**
     * Position of the GPS fix that startMain gives; seeds are placed at or near it.
     */
    private val lat = 54.3233
    private val lon = 10.1394

    private fun startMain(): MainActivity {
        val main = launchMain().get()
        host.gpsFix(lat, lon)
        return main
    }

    /** The list runs its queries off the main thread: idle the main looper until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // At most 300 rounds of idling plus a 10 ms sleep, about three seconds of sleeping, before
        // the test fails.
        repeat(300) { host.idle(); if (done()) return; Thread.sleep(10) }
        fail("timed out")
    }

    private fun View.click() { performClick(); host.idle() }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Every row of the places table read through fetchAll, as a list of the map's values.
     */
    private fun stored() = mutableMapOf<Int, Places>().also { PlacesRecord.fetchAll("select * from places", null, it) }.values.toList()

    private fun seed(placeid: Int, name: String, comment: String, lat: Double, lon: Double, time: Long = 1_700_000_000_000L) =
        Places().apply {
            this.placeid = placeid; this.name = name; this.comment = comment
            location = LatLng(lat, lon); locdate = Date(time); insert()
        }

    /**
     * Counts markers within 1 m of the point, so any other marker at the same spot is counted too;
     * callers therefore compare counts before and after.
     */
    private fun placeMarkers(main: MainActivity, at: LatLng): Int {
        val map = (main.supportFragmentManager.findFragmentByTag("osm") as MapsOsmFragment).view as MapView
        return map.overlays.filterIsInstance<Marker>().count { it.position.distanceToAsDouble(GeoPoint(at.latitude, at.longitude)) < 1.0 }
    }

    /** Taps the map overlay of MainActivity at [at] (down and up at the point the projection gives). */
    private fun tap(main: MainActivity, at: LatLng) {
        val map = (main.supportFragmentManager.findFragmentByTag("osm") as MapsOsmFragment).view as MapView
        // The map's projection turns the position into view pixels; both events carry the same
        // down time and go to MainActivity's overlay view.
        val p = map.projection.toPixels(GeoPoint(at.latitude, at.longitude), null)
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            main.viewBinding.overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, action, p.x.toFloat(), p.y.toFloat(), 0))
            host.idle()
        }
    }

    /** Launches the editor [from] started for a result, lets [edit] act on it and hands its result back. */
    private fun editor(from: Activity, edit: PlacesEditActivity.() -> Unit) {
        // The intent the caller started for a result; Robolectric only records it, so the editor
        // is launched with it here.
        val started = shadowOf(from).nextStartedActivityForResult
        val editor = host.launch(PlacesEditActivity::class.java, started.intent).get()
        editor.edit()
        host.idle()
        // A result is handed back only if the editor finished; an editor still open returns
        // nothing to the caller.
        if (editor.isFinishing) shadowOf(from).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        host.idle()
    }

    private fun PlacesEditActivity.type(name: String, comment: String) {
        findViewById<TextView>(R.id.edName).text = name
        findViewById<TextView>(R.id.edComment).text = comment
        findViewById<View>(R.id.btOk).click()
    }

    /** Settings -> "places": the list fragment with [rows] rows loaded. */
    private fun openList(rows: Int): Pair<SettingsActivity, PlacesListActivity> {
        val settings = host.launch(SettingsActivity::class.java).get()
        (settings.supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat)
            .findPreference<Preference>("places")!!.performClick()
        host.idle()
        val list = settings.supportFragmentManager.findFragmentById(R.id.content) as PlacesListActivity
        // Rows load asynchronously, and the adapter count tells when the expected rows are in.
        waitFor { list.binding.lvTable.adapter?.count == rows }
        return settings to list
    }

    /**
     * No convert view is passed, so each call builds the row anew from the adapter's current data.
     */
    private fun PlacesListActivity.row(i: Int) = binding.lvTable.adapter.getView(i, null, binding.lvTable)

    /** Export or import button of the list answered by the host's picker with [file]. */
    private fun pick(settings: SettingsActivity, button: View, file: File) {
        button.click()
        val started = shadowOf(settings).nextStartedActivityForResult
        // The picker answers RESULT_OK with a file URI for the chosen file.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        host.idle()
    }

    /** Imports [file] with the import dialog's choice [mode] (0 add, 1 overwrite); returns the dialog shown at the end. */
    private fun import(settings: SettingsActivity, list: PlacesListActivity, file: File, mode: Int): AlertDialog {
        pick(settings, list.binding.btImport, file)
        val choice = dialog()
        // Item mode is checked in the choice list before the positive button starts the import.
        choice.listView.performItemClick(null, mode, mode.toLong())
        choice.getButton(DialogInterface.BUTTON_POSITIVE).click()
        // Done once a new dialog has replaced the choice and the progress bar is gone.
        waitFor { dialog() !== choice && list.binding.pBar.visibility == View.GONE }
        return dialog()
    }

    @Test
    fun favouriteAddedAtTheAnchorIsStoredDrawnAndListed() {
        val main = startMain()
        // Drops the anchor: DropAnchorActivity is launched with main's request and its Done result
        // is handed back, after which the favourites button shows.
        main.viewBinding.btAnchor.click()
        val drop = shadowOf(main).nextStartedActivityForResult
        val dropper = host.launch(DropAnchorActivity::class.java, drop.intent).get()
        dropper.findViewById<View>(R.id.btDone).click()
        shadowOf(main).receiveResult(drop.intent, shadowOf(dropper).resultCode, shadowOf(dropper).resultIntent)
        host.idle()
        assertEquals(View.VISIBLE, main.viewBinding.btFvorites.visibility)
        val anchor = LatLng(MapFactory.anchorpos.latitude, MapFactory.anchorpos.longitude)
        val markersBefore = placeMarkers(main, anchor)

        main.viewBinding.btFvorites.click()
        editor(main) { type("Bay", "sand, 5 m") }

        val place = stored().single()
        assertEquals(listOf("Bay", "sand, 5 m"), listOf(place.name, place.comment))
        assertEquals(anchor.latitude, place.location.latitude, 1e-9)
        assertEquals(anchor.longitude, place.location.longitude, 1e-9)
        // The new favourite adds exactly one marker at the anchor position.
        assertEquals(markersBefore + 1, placeMarkers(main, anchor))
        val (_, list) = openList(1)
        assertEquals("Bay", list.row(0).findViewById<TextView>(R.id.tvDescription).text.toString())
    }

    @Test
    fun tappedPlaceOpensItsEditorWhichSavesAndDeletes() {
        // 0.001° of latitude is about 111 m, which keeps the place's marker away from the GPS fix.
        val spot = LatLng(lat + 0.001, lon)
        seed(1, "Reef", "shallow", spot.latitude, spot.longitude)
        val main = startMain()
        // The seeded place's marker appears only after the app has loaded the places, so the count
        // is waited for.
        waitFor { placeMarkers(main, spot) == 1 }

        tap(main, spot)
        editor(main) {
            assertNotNull(supportActionBar)     // the layout's toolbar
            assertEquals("Reef", findViewById<TextView>(R.id.edName).text.toString())
            assertEquals("shallow", findViewById<TextView>(R.id.edComment).text.toString())
            type("Reef north", "2 m")
        }
        // The edit keeps placeid 1 and updates the stored row instead of adding one.
        assertEquals(listOf("Reef north", "2 m", "1"), stored().single().let { listOf(it.name, it.comment, "${it.placeid}") })
        assertEquals("Reef north", MapFactory.places[1]!!.name)

        tap(main, spot)
        editor(main) {
            findViewById<View>(R.id.btTrash).click()
            // Trash asks for confirmation; the positive button removes the row, the cached entry
            // and the marker.
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).click()
        }
        assertTrue(stored().isEmpty())
        assertTrue(MapFactory.places.isEmpty())
        assertEquals(0, placeMarkers(main, spot))
    }

    @Test
    fun listRowButtonsEditAndDeleteTheirOwnRow() {
        // The later timestamp lists first, so row 0 is New and row 1 is Old.
        seed(1, "Old", "a", lat, lon, time = 1_600_000_000_000L)
        seed(2, "New", "b", lat + 0.01, lon, time = 1_700_000_000_000L)
        // Seeding writes only the table, so MapFactory's cache is reloaded by hand.
        MapFactory.loadPlaces()
        waitFor { MapFactory.places.size == 2 }
        val (settings, list) = openList(2)

        list.row(0).findViewById<View>(R.id.btEdit).click()
        editor(settings) {
            // The row's edit button hands the editor its place as ContentValues under the key
            // Places.
            assertEquals("New", intent.getContentValues("Places")!!.getAsString("name"))
            type("Newer", "c")
        }
        waitFor { (list.row(0).findViewById<TextView>(R.id.tvDescription).text.toString()) == "Newer" }

        list.row(1).findViewById<View>(R.id.btTrash).click()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).click()
        // Deleting Old (placeid 1) leaves one row and only key 2 in MapFactory.places.
        waitFor { list.binding.lvTable.adapter.count == 1 }
        assertEquals(listOf("Newer"), stored().map { it.name })
        assertEquals(setOf(2), MapFactory.places.keys)
    }

    @Test
    fun southAndWestPositionsListWithTheirLetterOnly() {
        seed(1, "Papeete", "", -17.5333, -149.5667)
        val (_, list) = openList(1)
        val row = list.row(0)
        // Positions show degrees and decimal minutes: 0.5333° × 60 = 31.998′ and 0.5667° × 60 =
        // 34.002′, with S or W in place of a minus sign.
        assertEquals("17° 31.998 S", row.findViewById<TextView>(R.id.tvLat).text.toString())
        assertEquals("149° 34.002 W", row.findViewById<TextView>(R.id.tvLon).text.toString())
    }

    @Test
    fun exportWritesOneLinePerPlaceInPlaceidOrder() {
        seed(2, "Two; \"quoted\"", "line\nbreak", 54.5, -10.25, time = 1_714_558_830_123L)
        // Seeded out of order so that the export's sort by placeid shows: One (placeid 1) is
        // written first.
        seed(1, "One", "", -33.125, 151.5, time = 1_600_000_000_000L)
        val (settings, list) = openList(2)
        val file = File.createTempFile("places", ".csv")

        pick(settings, list.binding.btExport, file)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertEquals(settings.getString(R.string.placesExported), dialog().message())
        // Every line ends in a line break, so splitting gives a trailing empty part: two places
        // make three parts.
        val lines = file.readText().split("\n")
        // Fields are time, latitude, longitude, name and comment joined by ';', so an empty
        // comment leaves the line ending in ';'.
        assertEquals("2020-09-13 12:26:40.000;-33.125;151.5;One;", lines[0])
        // A semicolon, a double quote or a line break inside a text is each written as its own
        // replacement character, so the line keeps exactly five fields.
        assertEquals("2024-05-01 10:20:30.123;54.5;-10.25;Two\u241C \u241Dquoted\u241D;line\u241Ebreak", lines[1])
        assertEquals("", lines[2])
        assertEquals(3, lines.size)
    }

    @Test
    fun importAddsOrOverwritesAndReportsTheCount() {
        seed(1, "Kept", "", lat, lon)
        val (settings, list) = openList(1)
        val file = File.createTempFile("places", ".csv")
        // The two lines use the coordinate limits (±90, ±180) and the replacement characters,
        // which the import turns back into a semicolon, a line break and double quotes.
        file.writeText("2024-05-01 10:20:30.123;90;-180;A\u241C1;x\u241Ey\n2024-05-02 00:00:00.000;-90.0;180.0;B;\u241Dq\u241D\n")

        val added = import(settings, list, file, 0)
        // Mode 0 adds: the dialog reports 2 imported places and Kept stays.
        assertEquals(String.format(settings.getString(R.string.placesImported), 2), added.message())
        assertEquals(listOf("Kept", "A;1", "B"), stored().map { it.name })
        val a = stored()[1]
        // The time text here is the one the export writes for these millis, so the round trip
        // gives the same value.
        assertEquals(listOf(1_714_558_830_123L, 90.0, -180.0, "x\ny"), listOf(a.locdate.time, a.location.latitude, a.location.longitude, a.comment))
        assertEquals("\"q\"", stored()[2].comment)
        waitFor { list.binding.lvTable.adapter.count == 3 }

        import(settings, list, file, 1)
        // Mode 1 overwrote: Kept is gone and the imported places got placeid 1 and 2;
        // MapFactory.places and the list catch up asynchronously.
        assertEquals(listOf("A;1", "B"), stored().map { it.name })
        assertEquals(listOf(1, 2), stored().map { it.placeid })
        waitFor { MapFactory.places.keys == setOf(1, 2) }
        waitFor { list.binding.lvTable.adapter.count == 2 }
    }

    @Test
    fun badLinesImportNothingShowTheErrorAndAreLogged() {
        seed(1, "Kept", "", lat, lon)
        val (settings, list) = openList(1)
        val file = File.createTempFile("places", ".csv")
        // One valid line is followed by a bad date, a latitude below -90, six fields and an empty
        // line. The bad lines stop the whole file, so nothing is imported and Kept stays, even in
        // overwrite mode.
        file.writeText(
            "2024-05-01 10:20:30.123;54;10;ok;\n" +
                "yesterday;54;10;bad date;\n" +
                "2024-05-01 10:20:30.123;-90.5;10;bad lat;\n" +
                "2024-05-01 10:20:30.123;54;10;a;b;c\n" +
                "\n"
        )

        val shown = import(settings, list, file, 1)
        assertEquals(settings.getString(R.string.err_import), shown.message())
        assertEquals(listOf("Kept"), stored().map { it.name })
        // Each bad line is logged under the import_places description, in _id order, with its
        // 1-based line number; the empty fifth line counts as a field-count error.
        val logged = DBHelper.db.rawQuery("select text from syslog where description = ? order by _id", arrayOf(settings.getString(R.string.import_places)))
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf(
            String.format(settings.getString(R.string.err_invalid_line_date), 2),
            String.format(settings.getString(R.string.err_invalid_line_lat), 3),
            String.format(settings.getString(R.string.err_fieldcount), 4),
            String.format(settings.getString(R.string.err_fieldcount), 5)
        ), logged)
    }

    @Test
    fun csvTextsKeepSeparatorsQuotesAndLineBreaks() {
        val text = "a;b \"c\"\nd; ä"
        val normal = text.normalizeCsv()
        // normalizeCsv leaves no separator, quote or line break, and denormalizeCsv gives back the
        // text, umlaut included; text without these characters passes unchanged.
        assertFalse(normal.contains(';') || normal.contains('"') || normal.contains('\n'))
        assertEquals(text, normal.denormalizeCsv())
        assertEquals("plain text", "plain text".normalizeCsv().denormalizeCsv())
    }
}
