package de.lantefen.anchorsentry.web

import de.lantefen.anchorsentry.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J17: a server naming another version than the installed one has it offered, once. */
class VersionCheckTest : ServerTest() {
    @Test
    fun anotherServerVersionIsOffered() {
        startServer("--latest-version", "2.0")
        val ctl = startMain()
        val main = ctl.get()
        waitUntil("offer") { ShadowDialog.getLatestDialog() != null }
        assertEquals(main.getString(R.string.msg_newVersion, "1.0", "2.0"), dialogMessage())

        ctl.pause().resume()
        settle()
        host.idle()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
