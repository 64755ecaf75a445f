/*
 * Exercises startup routing, the login form and session expiry under Robolectric. StubBackend
 * holds the accounts and tokens, and Koin supplies UserSessionRepository and ChamberUseCase.
 * typeAndLogIn builds LoginActivity, fills both fields and presses login. It returns the
 * controller so that a test can recreate the activity. waitForSnackbar then polls the decor view's
 * texts for a string resource. The routing tests read the intents that StartupActivity or
 * MainActivity start, and the session tests check the stored user afterwards.
 */
package com.bravoria.connectedcooking.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.domain.chamberItemDetail.ChamberUseCase
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.shownTexts
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.login.LoginActivity
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.ui.session.SessionExpiredNotifier
import com.bravoria.connectedcooking.ui.startup.StartupActivity
import com.bravoria.connectedcooking.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {

    private val session get() = KoinContextHandler.get().get<UserSessionRepository>()

    private fun typeAndLogIn(user: String, password: String): ActivityController<LoginActivity> {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<TextInputEditText>(R.id.login_edittext_user).setText(user)
        activity.findViewById<TextInputEditText>(R.id.login_edittext_password).setText(password)
        activity.findViewById<View>(R.id.login_button).performClick()
        // The click only starts the request, so callers wait for the outcome through
        // waitForSnackbar or by polling the started activities.
        return controller
    }

    private fun waitForSnackbar(activity: LoginActivity, messageId: Int) {
        val message = activity.getString(messageId)
        // Matches the exact resource string among the shown texts, so a Snackbar with a different
        // message never satisfies the wait.
        waitUntil { message in shownTexts(activity.window.decorView) }
    }

    @Test
    fun startOpensLoginWithoutSessionAndMainWithOne() {
        val first = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // With no login yet, StartupActivity is expected to route to LoginActivity at once, so the
        // intent is read without waiting.
        assertEquals(LoginActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)

        StubBackend.logIn("chef")
        val second = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val next = shadowOf(second).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        // The Main intent that StartupActivity produced is reused, so MainActivity starts with
        // exactly the extras it was given.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_navigation_bar).visibility)
    }

    @Test
    fun startFromNotificationGoesOnToTheChamber() {
        StubBackend.logIn("chef")
        val intent = Intent(RuntimeEnvironment.getApplication(), StartupActivity::class.java).putExtra(KEY_CHAMBER_ID, 2001L)
        val activity = Robolectric.buildActivity(StartupActivity::class.java, intent).setup().get()
        // Both started intents are read and then searched by class, so the order in which Main and
        // the chamber detail start does not matter.
        val started = listOf(shadowOf(activity).nextStartedActivity, shadowOf(activity).nextStartedActivity)
        assertTrue(started.any { it.component?.className == MainActivity::class.java.name })
        val detail = started.first { it.component?.className == ChamberItemDetailActivity::class.java.name }
        // The chamber id 2001, put in as KEY_CHAMBER_ID, must come out of the detail intent's
        // extras unchanged.
        assertEquals(2001L, detail.extras.extractChamberItemId())
    }

    @Test
    fun loginStoresTheTokensRegistersPushAndOpensMain() {
        val activity = typeAndLogIn("chef", "secret").get()
        // Polling for MainActivity as the next started activity gives the login request time to
        // complete before the session is read.
        waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val user = session.getUser()
        assertEquals("chef", user.userName)
        assertTrue(user.hasRefreshToken)
        assertTrue(Authorities.VIEW_DEVICES in user.authorities)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wrongPasswordAndEmptyFieldShowInvalidCredentials() {
        waitForSnackbar(typeAndLogIn("chef", "wrong").get(), R.string.login_error_invalid_credentials)
        // An empty user and password must give the same invalid-credentials message as a wrong
        // password, and neither attempt may store a refresh token.
        val empty = typeAndLogIn("", "")
        waitForSnackbar(empty.get(), R.string.login_error_invalid_credentials)
        assertFalse(session.getUser().hasRefreshToken)
        // After recreation the message must not be shown again. The main looper is idled first, so
        // any pending re-show would already have run.
        val recreated = empty.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(recreated.getString(R.string.login_error_invalid_credentials) in shownTexts(recreated.window.decorView))
    }

    @Test
    fun backendDownShowsTheInternetMessage() {
        System.setProperty("connectedcooking.host", "http://127.0.0.1:9")
        // The credentials match the successful login test, so only the changed host can account
        // for the internet message.
        waitForSnackbar(typeAndLogIn("chef", "secret").get(), R.string.error_message_internet)
    }

    @Test
    fun linksOpenTheirUrls() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.login_button_password_reset).performClick()
        val reset = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, reset.action)
        // Each link is the backend URL, then the resource string, then &clientType=android, joined
        // in that order.
        assertEquals(StubBackend.url + activity.getString(R.string.password_reset_url) + "&clientType=android", reset.dataString)
        activity.findViewById<View>(R.id.login_button_register).performClick()
        assertEquals(StubBackend.url + activity.getString(R.string.registration_url) + "&clientType=android",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun anExpiredSessionSendsTheUserBackToLogin() {
        StubBackend.logIn("chef")
        // Tokens are expired on the backend before MainActivity starts, so the next authenticated
        // call fails.
        StubBackend.request("POST", "/_stub/expire-tokens", "{}")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var error: Throwable? = null
        // The error callback stores the throwable and the success callback ignores its value, so
        // the wait ends only on failure.
        KoinContextHandler.get().get<ChamberUseCase>().getChamber(2001).subscribe({}, { error = it })
        waitUntil { error != null }
        assertTrue(error!!.isSessionExpired())

        // The notifier is called directly with the main activity. It must start LoginActivity with
        // FLAG_ACTIVITY_CLEAR_TASK and wipe both tokens.
        SessionExpiredNotifier.onSessionExpired(main, true)
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(session.getUser().hasRefreshToken)
        // ifEmpty maps an empty access token to null, so both a missing token and an emptied one
        // pass.
        assertNull(session.getUser().accessToken?.ifEmpty { null })
    }
}
