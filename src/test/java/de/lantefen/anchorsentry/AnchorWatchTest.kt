package de.lantefen.anchorsentry

import android.view.View
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AnchorWatchTest : AppTest() {

    private fun startMain(): MainActivity {
        host.grantPermissions()
        Prefs.showTutorial = false
        host.prepareService()
        return host.launch(MainActivity::class.java).get()
    }

    @Test
    fun fixesMoveTheBoatAndUpdateTheTexts() {
        val main = startMain()
        host.gpsFix(54.3233, 10.1394, time = 1_000_000)
        host.gpsFix(54.3240, 10.1394, time = 1_010_000)
        assertEquals(54.3240, MapFactory.currentpos.latitude, 1e-9)
        println("pos: " + main.viewBinding.tvCurrentPos.text + " / " + main.viewBinding.tvCurrentTime.text)
        assertTrue(main.viewBinding.tvCurrentPos.text.startsWith("54°"))
    }
}
