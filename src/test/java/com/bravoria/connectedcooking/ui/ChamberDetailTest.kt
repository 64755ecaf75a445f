/*
 * Tests the chamber detail screen against the backend server: the fields and gauges it shows, when
 * remote access is offered, how a chamber the user cannot read fails, and the remote access page
 * with its events, recreation and back navigation. openChamber logs a user in, builds the activity
 * with a chamber id as if opened from main, and waits until the progress view is gone. shown and
 * gaugeText read what the screen displays. postFromPage plays the page's side of the JavaScript
 * bridge.
 */
package com.bravoria.connectedcooking.ui

import android.content.Intent
import android.graphics.Canvas
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import com.bravoria.connectedcooking.shownTexts
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.chamberItemDetail.Gauge
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.ui.remoteAccess.RemoteAccessFragment
import com.bravoria.connectedcooking.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What a page does: calls the WebView's JavaScript interface "Android" with [json]. */
fun postFromPage(webView: WebView, json: String) {
    // Fetches, through the WebView shadow, the object the fragment registered under the name
    // Android.
    val bridge = shadowOf(webView).getJavascriptInterface("Android")
    val method = bridge.javaClass.getMethod("postMessage", String::class.java)
    // A real WebView exposes only annotated methods to the page, so this check keeps the call true
    // to what a page could reach.
    assertTrue(method.isAnnotationPresent(JavascriptInterface::class.java))
    // isAccessible allows the call even when the bridge class is not public.
    method.apply { isAccessible = true }.invoke(bridge, json)
}

@RunWith(RobolectricTestRunner::class)
class ChamberDetailTest {

    /**
     * Kept so that a test can recreate the last opened activity.
     */
    private lateinit var controller: ActivityController<ChamberItemDetailActivity>

    private fun openChamber(id: Long, user: String = "chef"): ChamberItemDetailActivity {
        StubBackend.logIn(user)
        val intent = Intent(RuntimeEnvironment.getApplication(), ChamberItemDetailActivity::class.java)
            .putExtra(KEY_CHAMBER_ID, id).putExtra(KEY_OPENED_FROM_MAIN, true)
        controller = Robolectric.buildActivity(ChamberItemDetailActivity::class.java, intent).setup()
        val activity = controller.get()
        // The progress view is gone once loading ends, whether the chamber loaded or failed.
        waitUntil { activity.findViewById<View>(R.id.chamber_detail_progress).visibility == View.GONE }
        return activity
    }

    private fun shown(activity: ChamberItemDetailActivity) = shownTexts(activity.window.decorView)

    private fun gaugeText(activity: ChamberItemDetailActivity, id: Int): String {
        val canvas = Canvas()
        activity.findViewById<Gauge>(id).draw(canvas)
        // A Gauge draws its value as its first text; the shadow canvas records draw calls rather
        // than pixels.
        return shadowOf(canvas).getDrawnTextEvent(0).text.toString()
    }

    @Test
    fun showsTheChambersFieldsAndGauges() {
        val activity = openChamber(2001)
        val texts = shown(activity)
        assertTrue(texts.containsAll(listOf("Combi A", "Status: Online", "Program: Combi-steam",
            "Cooking program: Roast chicken 180 C", "Step: Browning", "Temperature: 180 C", "Food temperature: 64 C",
            "Humidity: 60 %", "Door: closed", "Time left: 21:00", "Signal: good", "Construction year: 2021",
            "Serial number: CO-41187", "MAC address: 02:00:00:4a:11:87", "IP address: 10.0.11.21",
            "System version: 4.2.1")))
        // Absent values (lid, battery) and an empty error list show no line.
        assertFalse(texts.any { it.startsWith("Lid") || it.startsWith("Battery") || it.startsWith("Errors") })
        assertEquals("35", gaugeText(activity, R.id.chamber_detail_cleaning))
        assertEquals("80", gaugeText(activity, R.id.chamber_detail_maintenance))
        // A new value in another band redraws the arc in that band's colour.
        val gauge = activity.findViewById<Gauge>(R.id.chamber_detail_cleaning)
        // The second recorded arc is the value arc, whose paint follows the band of the current
        // value.
        fun arcPaint() = Canvas().also { gauge.draw(it) }.let { shadowOf(it).getDrawnArc(1).paint }
        val lowPaint = arcPaint()
        // Cleared so that wasInvalidated reports only what setValue does.
        shadowOf(gauge).clearWasInvalidated()
        gauge.setValue(80)
        assertTrue(shadowOf(gauge).wasInvalidated())
        // Example: 35 and 80 lie in different bands, so a different paint object is used.
        assertNotSame(lowPaint, arcPaint())

        // Chamber 2002 has an error in its list, so the Errors line appears.
        assertTrue("Errors: E34 Water supply interrupted" in shown(openChamber(2002)))
    }

    @Test
    fun remoteAccessIsOfferedOnlyWhenTheDeviceActionsAllowIt() {
        assertEquals(View.VISIBLE, openChamber(2001).findViewById<View>(R.id.chamber_detail_remote_access).visibility)
        // Offline: no device actions.
        val offline = openChamber(2006)
        assertTrue("Status: Offline" in shown(offline))
        assertEquals(View.GONE, offline.findViewById<View>(R.id.chamber_detail_remote_access).visibility)
    }

    @Test
    fun aChamberOfSomeoneElseShowsTheGenericError() {
        // The error text appears only after loading ends, so waitUntil polls for it.
        val activity = openChamber(2101)
        waitUntil { activity.getString(R.string.error_message_generic) in shown(activity) }
    }

    @Test
    fun remoteAccessLoadsTheDevicePageShowsEachEventAndGoesBack() {
        val activity = openChamber(2001)
        activity.findViewById<View>(R.id.chamber_detail_remote_access).performClick()
        // The fragment is added asynchronously, so the test waits for its view before reading the
        // web view.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("RemoteAccessFragment")?.view != null }
        val fragment = activity.supportFragmentManager.findFragmentByTag("RemoteAccessFragment") as RemoteAccessFragment
        val webView = fragment.requireView().findViewById<WebView>(R.id.web_view)
        val user = KoinContextHandler.get().get<UserSessionRepository>().getUser()
        // The URL carries both session tokens and the client type; 1001 is the device id the
        // server gives chamber 2001.
        assertEquals("${StubBackend.url}/#/devices/1001/remote-access?accessToken=${user.accessToken}" +
            "&refreshToken=${user.refreshToken}&clientType=android", shadowOf(webView).lastLoadedUrl)

        val progress = fragment.requireView().findViewById<View>(R.id.web_view_progress)
        // Posts one event, runs the main looper so the UI updates, and returns the first text the
        // fragment shows, or null when nothing is visible.
        fun post(code: String): String? {
            postFromPage(webView, """{"eventCode":"$code"}""")
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return shownTexts(fragment.requireView()).firstOrNull()
        }
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(activity.getString(R.string.remote_access_offline), post("device:offline"))
        assertEquals(activity.getString(R.string.remote_access_outdated), post("device:outdated"))
        assertEquals(activity.getString(R.string.error_message_generic), post("device:generic"))
        assertEquals(activity.getString(R.string.remote_access_password_invalid), post("password:invalid"))
        // A valid password hides the message but keeps the progress visible, because the
        // connection continues.
        assertNull(post("password:valid"))
        assertEquals(View.VISIBLE, progress.visibility)
        assertNull(post("vnc:connected"))
        // The progress view disappears only after vnc:connected.
        assertEquals(View.GONE, progress.visibility)
        // Text that is not JSON ends in the generic error, because onPageEvent turns a missing
        // event into a generic one.
        postFromPage(webView, "not json")
        waitUntil { activity.getString(R.string.error_message_generic) in shownTexts(fragment.requireView()) }

        // Recreated (as on rotation), back still leaves remote access first.
        val recreated = controller.recreate().get()
        recreated.onBackPressed()
        waitUntil { recreated.supportFragmentManager.findFragmentByTag("RemoteAccessFragment") == null }
        // Two waits are needed: the fragment pops first, then the detail shows its chamber name
        // again.
        waitUntil { "Combi A" in shown(recreated) }
        // Back from the detail opened from main restarts main.
        recreated.onBackPressed()
        val main = shadowOf(recreated).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component?.className)
        // CLEAR_TASK leaves main as the only activity in its task.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
