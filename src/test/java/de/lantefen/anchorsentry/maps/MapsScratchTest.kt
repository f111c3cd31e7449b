package de.lantefen.anchorsentry.maps

import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brinotor.android.nms.BrinotorMobileServices
import com.brinotor.android.nms.databinding.*
import com.brinotor.android.nms.ui.dialog.SSOLoginFragment
import de.lantefen.anchorsentry.AppTest
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.databinding.FragmentMapsOsmBinding
import de.lantefen.anchorsentry.settings.Prefs
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class HostActivity : AppCompatActivity(), FragmentMapGoogleDelegate {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Anchorsentry_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(android.widget.FrameLayout(this).apply { id = 4711 })
    }
    override fun onMapReady() {}
}

class MapsScratchTest : AppTest() {

    private fun show(f: Fragment): HostActivity {
        val a = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().replace(4711, f).commitNow()
        host.idle()
        return a
    }

    @Test
    fun refusal() {
        Prefs.mapType = "brinotor"
        var ok = false; var err = false
        MapFactory.initBrinotor({ ok = true }, { err = true })
        assertFalse(ok); assertTrue(err)
        assertFalse(BrinotorMobileServices.isInitialized())
    }

    @Test
    fun bindings() {
        val inf = LayoutInflater.from(ContextThemeWrapper(host.app, R.style.Theme_Anchorsentry))
        SsoLoginBinding.inflate(inf); LocationSettingsRowLayoutBinding.inflate(inf)
        PrivacyListviewBinding.inflate(inf); PrivacySettingsRowLayoutBinding.inflate(inf)
        PrivacypageBinding.inflate(inf); ProductListviewBinding.inflate(inf)
        DeviceLimitFragmentBinding.inflate(inf, null, false)
        FragmentMapsOsmBinding.inflate(inf)
        inf.inflate(R.layout.fragment_maps_brinotor, null)
    }

    @Test
    fun brinotorFragment() {
        val f = MapsBrinotorFragment()
        show(f)
        assertSame(f, MapFactory.delegate)
        assertNotNull(f.getMapView())
        assertEquals(16f, f.currentZoom)
        val l = Location("").apply { latitude = 54.0; longitude = 10.0 }
        MapFactory.currentpos = l
        f.moveCamera(l, 12f); assertEquals(12f, f.currentZoom)
        assertNull(f.pointToLocation(Point(1, 1)))
        f.showBoat(l); f.showAnchor(l); f.showAlertCircle(l, 30); f.showCompassRose(l, 90)
        f.clearExclusionZone(null)
        f.showExclusionZone(MapFactory.ExclusionZone(1, listOf(com.google.android.gms.maps.model.LatLng(54.0, 10.0), com.google.android.gms.maps.model.LatLng(54.1, 10.1)), 0.0, "x"))
        f.clearOtherBoats(); f.clearOtherBoat("a"); f.download(true); f.sonar(true)
        assertNotNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun osmFragment() {
        val f = MapsOsmFragment()
        show(f)
        assertSame(f, MapFactory.delegate)
        f.clearExclusionZone(null)
        println("osm zoom " + f.currentZoom + " p2l " + f.pointToLocation(Point(1, 1)))
    }

    @Test
    fun sso() {
        show(SSOLoginFragment())
    }
}
