package de.lantefen.anchorsentry.web

import android.view.View
import android.view.ViewGroup
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** Anchored boats near each other see each other, and one nearer than the proximity distance alarms. */
class ProximityTest : ServerTest() {
    private val other = JSONObject().put("userid", "seabird").put("pwd", "pw")

    /** The other boat, anchored where it lies, reports to the server and gets the boats near it. */
    private fun report(lat: Double) = post("/proxy/update", JSONObject(other.toString())
        .put("lat", lat).put("lon", 10.14).put("alat", lat).put("alon", 10.14).put("rad", 30)).getJSONArray("boats")

    private fun mapView(v: View): MapView? =
        v as? MapView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapView(g.getChildAt(it)) } }

    @Test
    fun anchoredBoatsSeeEachOtherAndTheNearOneAlarms() {
        startServer()
        post("/user/register", other)
        report(54.32054)   // 60 m north of where the app's boat anchors
        Prefs.alertDelay = 0
        val ctl = startMain()
        val main = ctl.get()
        val t0 = System.currentTimeMillis() - 60_000
        host.gpsFix(54.32, 10.14, t0)
        dropAnchor(ctl, 50)

        val map = mapView(main.viewBinding.root)!!
        waitUntil("the other boat on the map") {
            map.overlays.any { it is Marker && Math.abs(it.position.latitude - 54.32054) < 1e-9 }
        }
        assertTrue(MapFactory.otherBoats.containsKey("seabird"))
        val seen = report(54.32054).getJSONObject(0)
        assertEquals(MapFactory.locationService!!.userid, seen.getString("userid"))
        assertEquals(54.32, seen.getDouble("lat"), 1e-9)

        main.viewBinding.btAlert.performClick()
        // 44 m from the anchor (inside the circle), 16 m from the other boat (proximity distance 20 m)
        host.gpsFix(54.3204, 10.14, t0 + 20_000)
        assertTrue(MapFactory.isAlertPlaying)
        waitUntil("own position sent to the other boat") { report(54.32054).getJSONObject(0).getDouble("lat") == 54.3204 }
    }
}
