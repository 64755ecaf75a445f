/*
 * Drives the main screen under Robolectric against StubBackend to check the two web-page tabs and
 * the logout entry. A logged-in user must exist before MainActivity is built, because the tests
 * read the tokens from the Koin-held UserSessionRepository. openTab switches the bottom bar and
 * returns the view of the one visible fragment. The tab test follows each page from its token URL
 * through the progress view to a saved message. The logout test first registers a push token and
 * adds a cart item, so that their removal can be checked.
 */
package com.bravoria.connectedcooking.ui

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import com.bravoria.connectedcooking.shownTexts
import com.bravoria.connectedcooking.ui.cart.cartIcon
import com.bravoria.connectedcooking.ui.cookingitem.launchMain
import com.bravoria.connectedcooking.ui.cookingitem.waitForText
import com.bravoria.connectedcooking.ui.login.LoginActivity
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PortalTabsTest {

    /**
     * The getter is evaluated on every access, so each read goes to the Koin context that is
     * current at that moment.
     */
    private val session get() = KoinContextHandler.get().get<UserSessionRepository>()

    private fun openTab(main: MainActivity, tab: Int): View {
        main.findViewById<BottomNavigationView>(R.id.main_navigation_bar).selectedItemId = tab
        // single throws unless exactly one fragment is visible, so a tab switch that leaves two
        // fragments shown fails here.
        return main.supportFragmentManager.fragments.single { it.isVisible }.requireView()
    }

    @Test
    fun eachTabLoadsItsPageWithTheTokensAndLoadsUntilThePageSaysSo() {
        StubBackend.logIn("chef")
        val user = session.getUser()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for ((tab, path) in listOf(R.id.action_videos to "/#/videos", R.id.action_more to "/#/favorites")) {
            val page = openTab(main, tab)
            val webView = page.findViewById<WebView>(R.id.web_view)
            // For /#/videos the expected URL is the backend URL, then
            // /#/videos?accessToken=<token>&refreshToken=<token>&clientType=android, with both
            // tokens read from the session.
            assertEquals("${StubBackend.url}$path?accessToken=${user.accessToken}&refreshToken=${user.refreshToken}&clientType=android",
                shadowOf(webView).lastLoadedUrl)
            val progress = page.findViewById<View>(R.id.web_view_progress)
            // The progress view must stay visible until the page posts LOADED, and a later saved
            // event must surface the web_view_saved text.
            assertEquals(View.VISIBLE, progress.visibility)
            postFromPage(webView, """{"eventCode":"LOADED"}""")
            waitUntil { progress.visibility == View.GONE }
            postFromPage(webView, """{"eventCode":"saved"}""")
            waitUntil { main.getString(R.string.web_view_saved) in shownTexts(main.window.decorView) }
        }
    }

    @Test
    fun logoutRemovesThePushTokenAndTheCartAndReturnsToLogin() {
        StubBackend.logIn("chef")
        StubBackend.request("POST", "/api/fcm-tokens", """{"token":"push-1"}""", session.getUser().accessToken)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.cartIcon("Bauernbrot").performClick()
        main.waitForText("Cart (1)")
        openTab(main, R.id.action_more)
        shadowOf(main).clickMenuItem(R.id.favorites_logout)
        // Logout finishes asynchronously, so the test polls for the next started activity instead
        // of reading it at once.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(StubBackend.state().getJSONObject("fcmTokens").has("chef"))
        assertFalse(session.getUser().hasRefreshToken)
        // A fresh launch as another user that shows Cart (0) confirms that the item added above
        // did not outlive the logout.
        launchMain("partner").waitForText("Cart (0)")
    }
}
