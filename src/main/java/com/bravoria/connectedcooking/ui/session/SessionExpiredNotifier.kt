/*
 * Ends the current session from any screen: the stored session and the cart are cleared, login is
 * started and the calling activity is finished.
 */
package com.bravoria.connectedcooking.ui.session

import android.app.Activity
import android.content.Intent
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import com.bravoria.connectedcooking.ui.login.LoginActivity
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Ends an expired session: the stored tokens and the cart are cleared and the user is sent to login.
 */
object SessionExpiredNotifier : KoinComponent {

    /** Looked up on each use: this object outlives the Koin instance it would keep (tests start one per app). */
    private val userSessionRepository: UserSessionRepository
        get() = get()

    /**
     * With [clearTask] login becomes the only screen, so back cannot return to the expired one.
     */
    fun onSessionExpired(activity: Activity, clearTask: Boolean) {
        userSessionRepository.clearSession()
        // Cleared here as well, so no cart items carry over to the next login.
        get<CartUseCase>().clear()
        val intent = Intent(activity, LoginActivity::class.java)
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        activity.startActivity(intent)
        // The calling activity is finished even without clearTask, so back from login does not
        // return to it; without that flag, other activities below it remain.
        activity.finish()
    }
}
