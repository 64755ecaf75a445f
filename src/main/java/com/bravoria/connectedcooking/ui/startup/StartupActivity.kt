/*
 * Routes each launch of the app. Without a stored refresh token it opens login. Without a chamber
 * id in the launch extras it opens the main screen. Otherwise it opens main with that chamber's
 * detail on top.
 */
package com.bravoria.connectedcooking.ui.startup

import android.content.Intent
import android.os.Bundle
import com.bravoria.connectedcooking.domain.session.UserSessionRepository
import com.bravoria.connectedcooking.ui.KEY_OPENED_FROM_MAIN
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.extractChamberItemId
import com.bravoria.connectedcooking.ui.login.LoginActivity
import com.bravoria.connectedcooking.ui.main.MainActivity
import org.koin.android.ext.android.inject

/**
 * The launcher: login without a stored session, else the main screen, and from a notification
 * on to its chamber.
 */
class StartupActivity : BaseActivity() {

    private val userSessionRepository: UserSessionRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only the refresh token is checked here, not the access token.
        if (!userSessionRepository.getUser().hasRefreshToken) {
            openScreen(LoginActivity(), null, true)
            return
        }

        val chamberId = intent.extras.extractChamberItemId()
        // A chamber id of 0 is treated as no chamber, so the plain main screen opens.
        if (chamberId == 0L) {
            openScreen(MainActivity(), null, true)
            return
        }
        val main = Intent(this, MainActivity::class.java)
        val detail = Intent(this, ChamberItemDetailActivity::class.java)
            .putExtras(intent.extras!!)
            .putExtra(KEY_OPENED_FROM_MAIN, true)
        // Starting both intents together puts main beneath the detail. The detail keeps all launch
        // extras, including the chamber id, and KEY_OPENED_FROM_MAIN marks that main lies below
        // it.
        startActivities(arrayOf(main, detail))
        finish()
    }
}
