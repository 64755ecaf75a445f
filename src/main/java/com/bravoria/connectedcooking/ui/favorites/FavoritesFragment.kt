/*
 * Shows the favourites web page and adds a logout entry to the options menu. Choosing that entry
 * first removes the device's push registration. It then ends the session through
 * SessionExpiredNotifier, with clearTask set, so login opens as a new task.
 */
package com.bravoria.connectedcooking.ui.favorites

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.messaging.FirebaseMessagingUseCase
import com.bravoria.connectedcooking.ui.base.PortalPageFragment
import com.bravoria.connectedcooking.ui.session.SessionExpiredNotifier
import org.koin.android.ext.android.inject

/**
 * The last tab ("more"): the favourites page, and logging out.
 */
class FavoritesFragment : PortalPageFragment(R.string.favorites_url) {

    private val firebaseMessagingUseCase: FirebaseMessagingUseCase by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never invoked and the logout entry never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, R.id.favorites_logout, Menu.NONE, R.string.logout)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.favorites_logout) {
            return super.onOptionsItemSelected(item)
        }
        // The activity is captured now because requireActivity throws once the fragment is
        // detached, and the callback may run later.
        val activity = requireActivity()
        // The push token goes while the session can still remove it; logging out goes on without it.
        firebaseMessagingUseCase.unregisterDevice().onErrorComplete().subscribe {
            SessionExpiredNotifier.onSessionExpired(activity, true)
        }
        return true
    }

    companion object {
        fun newInstance() = FavoritesFragment()
    }
}
