/*
 * Hosts the chamber item detail fragment and, when that view asks for it, a remote access fragment
 * added on top. A flag and a back stack tag record whether remote access is showing, and that
 * decides how back navigation behaves. If the activity was opened from main and remote access is
 * not showing, back goes to startClearTask with MainActivity. If remote access is showing, back
 * pops to the detail fragment and clears the flag. Otherwise back falls through to the default
 * behaviour. Activity results are forwarded to every attached fragment.
 */
package com.bravoria.connectedcooking.ui.chamberItemDetail

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.vnc.VncDeviceModel
import com.bravoria.connectedcooking.ui.addFragment
import com.bravoria.connectedcooking.ui.extractChamberItemId
import com.bravoria.connectedcooking.ui.extractOpenedFromMain
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.remoteAccess.RemoteAccessFragment
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.ui.popBackStackTo

class ChamberItemDetailActivity : BaseActivity(), ChamberItemDetailView {

    private var chamberItemId: Long = 0L
    private var openedFromMain = false

    /**
     * Changes only together with backStackTag, through setBackStackTag and clearBackStackTag, so
     * the flag is true exactly when a tag to pop back from is set.
     */
    private var inRemoteAccess = false
    private var backStackTag = ""

    private fun setBackStackTag(tag: String) {
        backStackTag = tag
        inRemoteAccess = true
    }

    private fun clearBackStackTag() {
        backStackTag = ""
        inRemoteAccess = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass activity result to all fragments so they can handle it
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        when {
            // The !inRemoteAccess guard matters: without it, back from remote access would leave
            // through startClearTask instead of returning to the detail fragment.
            openedFromMain && !inRemoteAccess -> startClearTask(MainActivity(), null, true)
            inRemoteAccess -> {
                popBackStackTo(this, backStackTag, "ChamberItemDetailFragment")
                clearBackStackTag()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager restores its own fragments, so adding the detail
        // fragment again would duplicate it.
        if (savedInstanceState == null) {
            // With no extras there is no chamber item id to show, so the activity closes at once.
            if (intent.extras == null) {
                finish()
                return
            }
            chamberItemId = intent.extras.extractChamberItemId()
            openedFromMain = intent.extras.extractOpenedFromMain()
            addFragment(this, ChamberItemDetailFragment.newInstance(chamberItemId, openedFromMain), "ChamberItemDetailFragment", null)
        } else {
            // The intent and the restored fragments outlive recreation, so the back flags are read from them again.
            openedFromMain = intent.extras.extractOpenedFromMain()
            if (supportFragmentManager.findFragmentByTag("RemoteAccessFragment") != null) setBackStackTag("RemoteAccessFragment")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow goes through onBackPressed so it follows the same three branches as the
            // back key.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /** Callback from View */
    override fun showRemoteAccess(deviceVncModel: VncDeviceModel) {
        val tag = "RemoteAccessFragment"
        // The flag is set before the fragment is added, so a back press right afterwards already
        // pops to the detail fragment.
        setBackStackTag(tag)
        addFragment(this, RemoteAccessFragment.newInstance(deviceVncModel), tag, "ChamberItemDetailFragment")
    }
}
