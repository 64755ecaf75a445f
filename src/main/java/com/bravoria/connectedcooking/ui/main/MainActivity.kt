/*
 * Hosts the bottom-navigation shell, with one root fragment per visible tab, driven by a
 * FragNavController that keeps a push stack for each tab. onCreate fills the root list, hiding
 * menu items for features the view model disables, then hands the list to the controller and wires
 * the bar, so the list order fixes the tab indices used by navigateTo. Detail fragments are pushed
 * through showFragment, and back, Up and the transaction listener keep the bar visible only at a
 * tab root. The controller's state is saved and restored with the activity bundle.
 */
package com.bravoria.connectedcooking.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode.LABEL_VISIBILITY_LABELED
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.ui.NavigationHost
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.cookingitem.HomeFragment
import com.bravoria.connectedcooking.ui.cookingitem.filter.CookingItemFilterFragment
import com.bravoria.connectedcooking.ui.devices.DevicesFragment
import com.bravoria.connectedcooking.ui.devices.customer.CustomerDevicesFragment
import com.bravoria.connectedcooking.ui.favorites.FavoritesFragment
import com.bravoria.connectedcooking.ui.videos.VideosFragment
import com.ncapdevi.fragnav.FragNavController
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity(), MainView, NavigationHost {

    private val homeFragment by lazy { HomeFragment.newInstance() }
    private val devicesFragment by lazy { DevicesFragment.newInstance() }
    private val customerDevicesFragment by lazy { CustomerDevicesFragment.newInstance() }
    private val favoritesFragment by lazy { FavoritesFragment.newInstance() }
    private val videosFragment by lazy { VideosFragment.newInstance() }

    /**
     * Root fragments in tab order: home, then devices and customer devices when enabled, then
     * videos and favorites; filled by initFragments.
     */
    private lateinit var fragments: ArrayList<Fragment>

    private val mainViewModel: MainViewModel by viewModel()

    private val fragmentNavigator = FragNavController(supportFragmentManager, R.id.main_fragment_container)

    /**
     * Needs the content view to be set already, since disabled features hide their bottom-bar
     * items through findViewById.
     */
    private fun initFragments() {

        fragments = ArrayList()

        fragments.add(homeFragment)

        if (mainViewModel.isDevicesEnabled()) {
            fragments.add(devicesFragment)
        } else {
            val navBar = findViewById<BottomNavigationView>(R.id.main_navigation_bar)
            navBar.menu.findItem(R.id.action_devices).isVisible = false
        }

        if (mainViewModel.isCustomerDevicesEnabled()) {
            fragments.add(customerDevicesFragment)
        } else {
            val navBar = findViewById<BottomNavigationView>(R.id.main_navigation_bar)
            navBar.menu.findItem(R.id.action_customer_devices).isVisible = false
        }

        fragments.add(videosFragment)
        fragments.add(favoritesFragment)
    }

    /**
     * Maps a bottom-bar item to a tab index. Example: with devices disabled the list is home,
     * customer devices, videos, favorites, so action_videos switches to 2 and action_more to 3,
     * the last tab, which is favorites. Other ids do nothing.
     */
    private fun navigateTo(id: Int) = when (id) {
        R.id.action_recipes -> fragmentNavigator.switchTab(0)
        R.id.action_devices -> fragmentNavigator.switchTab(indexOfFragment(devicesFragment))
        R.id.action_customer_devices -> fragmentNavigator.switchTab(indexOfFragment(customerDevicesFragment))
        R.id.action_videos -> fragmentNavigator.switchTab(indexOfFragment(videosFragment))
        R.id.action_more -> fragmentNavigator.switchTab(fragments.size - 1)
        else -> {
        }
    }

    /**
     * Compares by equality and falls back to 0, the home tab, when the fragment is not in the
     * list.
     */
    private fun indexOfFragment(fragment: Fragment): Int {

        for (i in fragments.indices) {

            if (fragment == fragments[i]) {
                return i
            }
        }

        return 0
    }

    override fun clearFragments() {

        fragmentNavigator.clearStack()
    }

    override fun popBackStack() {

        fragmentNavigator.popFragment()
    }

    override fun showFragment(fragment: ItemDetailFragment) {

        fragmentNavigator.pushFragment(fragment)
    }

    // Forward activity results to all attached fragments
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * At a tab root the default back handling runs.
     */
    override fun onBackPressed() {

        if (fragmentNavigator.isRootFragment) {
            super.onBackPressed()
            return
        }

        // A filter fragment is popped only when canClose allows it; otherwise it handles back
        // itself through navigateBack.
        if (fragmentNavigator.currentFrag is CookingItemFilterFragment) {

            val fragment = fragmentNavigator.currentFrag as CookingItemFilterFragment

            if (fragment.canClose()) {
                fragmentNavigator.popFragment()
            } else {
                fragment.navigateBack()
            }

        } else {
            fragmentNavigator.popFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        initFragments()

        fragmentNavigator.transactionListener = object : FragNavController.TransactionListener {
            override fun onFragmentTransaction(fragment: Fragment?, transactionType: FragNavController.TransactionType) {

                // The navigation bar is only shown on root fragments
                val navBar = findViewById<BottomNavigationView>(R.id.main_navigation_bar)
                navBar.visibility = if (fragmentNavigator.isRootFragment) View.VISIBLE else View.GONE
                // Up, handled in onOptionsItemSelected, shows where back would pop a fragment
                supportActionBar?.setDisplayHomeAsUpEnabled(!fragmentNavigator.isRootFragment)
            }

            override fun onTabTransaction(fragment: Fragment?, index: Int) {
            }
        }

        // The root list must be complete before initialize, which starts on tab 0 or restores the
        // saved stacks from the bundle; with this strategy pushing detaches the previous fragment
        // while switching tabs only hides it.
        fragmentNavigator.rootFragments = fragments
        fragmentNavigator.fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
        fragmentNavigator.initialize(0, savedInstanceState)

        findViewById<BottomNavigationView>(R.id.main_navigation_bar).labelVisibilityMode = LABEL_VISIBILITY_LABELED

        // Returning true marks the item as selected in the bar, even for ids navigateTo ignores.
        findViewById<BottomNavigationView>(R.id.main_navigation_bar).setOnNavigationItemSelectedListener {

            navigateTo(it.itemId)
            true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Up goes through onBackPressed, so it follows the same root and filter rules as the back
        // key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the controller's stacks so initialize in onCreate can restore them.
        fragmentNavigator.onSaveInstanceState(outState)
    }

    override fun showDialog(dialogFragment: DialogFragment) {

        fragmentNavigator.showDialogFragment(dialogFragment)
    }
}
