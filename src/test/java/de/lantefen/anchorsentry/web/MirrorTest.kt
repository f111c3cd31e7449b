/*
 * Tests mirroring between two devices of one account against the running server, with post playing
 * the other device. In the receiving test the server relays the states that post sends to a
 * session. The app must then show the boat, anchor, radius, track and alarms, and end on the stop
 * message. In the transmitting test the app sends its own GPS fixes, and a device polling the
 * session must read them until the app stops or another device takes the transmission over. The
 * last test checks the dialogs after a password change, an unregistered account and a dead server.
 */
package de.lantefen.anchorsentry.web

import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.fromUnixDate
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.Track
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** One device transmits its state, a second one with the same account receives it. */
class MirrorTest : ServerTest() {
    /**
     * The credentials of the random user that startMain logged in, read from the location service
     * on each call.
     */
    private fun account() = JSONObject().put("userid", MapFactory.locationService!!.userid).put("pwd", MapFactory.locationService!!.pwd)

    /**
     * One state message: alrt 1 marks an alarm, sta 1 anchored and 0 raised in these tests,
     * lat/lon the boat, alat/alon the anchor, and trk the track points as lat,lon,time separated
     * by semicolons.
     */
    private fun state(sta: Int, alrt: Int, lat: Double, trk: String = "") = JSONObject()
        .put("alrt", alrt).put("lat", lat).put("lon", 10.14).put("alat", 54.32).put("alon", 10.14)
        .put("sta", sta).put("rad", 40).put("acc", 5).put("hdg", 90).put("bat", 80).put("trk", trk)
        .put("txtime", "2026-06-01T12:00:00.000Z")

    @Test
    fun receiverShowsTheTransmittingBoat() {
        startServer()
        val main = startMain().get()
        // the other device of this account transmits while anchored
        val tx = post("/mirror/transmit", account().put("deviceid", "other"))
        val session = JSONObject().put("userid", account().getString("userid"))
            .put("session", tx.getInt("session")).put("token", tx.getString("token"))
        // Two track points, so the app's Track table holds 2 rows after receiving.
        post("/mirror/send", session.put("state", state(1, 0, 54.3202, "54.3201,10.14,1780315000;54.3202,10.14,1780315010")))

        // Receiving sets the anchor from alat, alon and rad, and the boat from lat.
        main.viewBinding.btReceive.performClick()
        waitUntil("anchor drop") { main.viewBinding.btAnchor.isSelected }
        assertEquals(54.3202, MapFactory.currentpos.latitude, 1e-9)
        assertTrue(main.viewBinding.tvCurrentPos.text.startsWith("54°"))
        assertEquals(54.32, MapFactory.anchorpos.latitude, 1e-9)
        assertEquals(40, MapFactory.anchorrad)
        assertEquals(2, Track().fetch()!!.use { it.count })
        assertTrue(main.viewBinding.tvError.text.startsWith(main.getString(R.string.data_received)))

        // alrt 1 makes the receiving app sound the alarm.
        post("/mirror/send", session.put("state", state(1, 1, 54.3204)))
        waitUntil("alarm") { MapFactory.isAlertPlaying }
        assertTrue(main.viewBinding.btAlert.isSelected)
        // silenced here; the other boat comes back, then drags again: a new alarm
        main.viewBinding.btAlert.performClick()
        assertFalse(MapFactory.isAlertPlaying)
        // A state without alert comes first, so the next alert starts a fresh alarm.
        post("/mirror/send", session.put("state", state(1, 0, 54.3203)))
        waitUntil("state without alert") { MapFactory.currentpos.latitude == 54.3203 }
        post("/mirror/send", session.put("state", state(1, 1, 54.3205)))
        waitUntil("second alarm") { MapFactory.isAlertPlaying }

        // the other device raises its anchor and stops
        val msg = dialogAfter("txTerminated") { post("/mirror/stop", session.put("state", state(0, 0, 54.3206))) }
        // sta 0 in the stop message raises the anchor and ends receiving, and the tx_terminated
        // dialog is shown.
        assertEquals(main.getString(R.string.tx_terminated), msg)
        assertFalse(MapFactory.isAnchordown)
        assertFalse(main.viewBinding.btAnchor.isSelected)
        assertFalse(main.viewBinding.btReceive.isSelected)
        assertEquals(54.3206, MapFactory.currentpos.latitude, 1e-9)
    }

    /** The transmitting side: what the app sends, its stop, and a takeover by another device. */
    @Test
    fun transmitStopAndMovetx() {
        startServer()
        val ctl = startMain()
        val main = ctl.get()
        val wf = MapFactory.locationService!!.webFactory
        // With txIntervall 0 the test expects the fix at t0 + 20 s to be sent without waiting.
        Prefs.txIntervall = 0
        val t0 = System.currentTimeMillis() - 60_000
        host.gpsFix(54.32, 10.14, t0)
        dropAnchor(ctl, 40)
        main.viewBinding.btTransmit.performClick()
        waitUntil("transmitting") { wf.isTransmitting }
        host.gpsFix(54.3202, 10.14, t0 + 20_000)

        // a receiver joining the session reads all its states: the state sent last and every track point
        fun poll() = post("/mirror/poll", account().put("session", 0).put("seq", 0))
            .let { post("/mirror/poll", account().put("session", it.optInt("session")).put("seq", 0)) }
        // Polling with session 0 returns the current session, and the second poll joins it at seq
        // 0, so it reads everything sent; the wait ends once the track begins with the second fix.
        waitUntil("track point") { poll().optJSONObject("state")?.getString("trk")?.startsWith("54.3202,10.14,") == true }
        val state = poll().getJSONObject("state")
        assertEquals(54.3202, state.getDouble("lat"), 1e-9)
        assertEquals(54.32, state.getDouble("alat"), 1e-9)
        assertEquals(1.0, state.getDouble("sta"), 0.0)
        assertEquals(40.0, state.getDouble("rad"), 0.0)
        assertNotNull(state.getString("txtime").fromUnixDate())

        // stop: a receiver following the session gets txTerminated
        val session = poll().getInt("session")
        // A second click stops transmitting, and a poll of the old session then answers
        // txTerminated.
        main.viewBinding.btTransmit.performClick()
        waitUntil("txTerminated") { post("/mirror/poll", account().put("session", session).put("seq", 0)).getString("result") == "txTerminated" }

        // transmitting again; another device takes over and the app's next send is refused
        main.viewBinding.btTransmit.performClick()
        waitUntil("transmitting") { wf.isTransmitting }
        settle()   // its first state is sent
        // Another transmit on the same account takes over, so the app's next send, set off by a
        // new fix, is refused with err_movetx and transmitting ends.
        post("/mirror/transmit", account().put("deviceid", "other"))
        val msg = dialogAfter("movetx") { host.gpsFix(54.3203, 10.14, t0 + 40_000) }
        assertEquals(main.getString(R.string.err_movetx), msg)
        assertFalse(wf.isTransmitting)
        assertFalse(main.viewBinding.btTransmit.isSelected)
    }

    @Test
    fun refusedAccountsAndUnreachableServerGiveTheirMessages() {
        startServer()
        val ctl = startMain()
        val main = ctl.get()
        host.gpsFix(54.32, 10.14)
        dropAnchor(ctl, 40)
        // another device changed the password: transmitting is refused
        post("/user/changepwd", account().put("newpwd", "changed").put("pwdid", 1))
        // The password changed from outside no longer matches the app's stored one, so
        // transmitting is refused.
        assertEquals(main.getString(R.string.err_pwd_failed), dialogAfter("pwdinvalid") { main.viewBinding.btTransmit.performClick() })
        assertFalse(main.viewBinding.btTransmit.isSelected)
        // the account is gone: receiving is refused
        post("/user/unregister", account().put("pwd", "changed"))
        // The unregister request has to carry the changed password.
        assertEquals(main.getString(R.string.id_rejected), dialogAfter("idinvalid") { main.viewBinding.btReceive.performClick() })
        assertFalse(MapFactory.locationService!!.webFactory.isReceiving)
        assertFalse(main.viewBinding.btReceive.isSelected)

        // With the server gone, transmitting fails and the button stays off.
        killServer()
        val msg = dialogAfter("no server") { main.viewBinding.btTransmit.performClick() }
        assertTrue(msg.startsWith(main.getString(R.string.err_serverconnect)))
        assertFalse(main.viewBinding.btTransmit.isSelected)
    }
}
