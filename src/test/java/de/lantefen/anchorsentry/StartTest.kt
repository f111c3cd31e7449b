package de.lantefen.anchorsentry

import android.app.AlertDialog as FrameworkDialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class StartTest : AppTest() {

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        host.idle()
    }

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
        assertNotNull(MapFactory.locationService)
        val main = host.follow(start)!!.get()
        assertTrue(main is MainActivity)
        assertEquals(start.packageManager.getPackageInfo(start.packageName, 0).versionName, Prefs.lastShownVersion)
    }
}
