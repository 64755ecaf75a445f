/*
 * Holds shared main-screen helpers that the other UI tests import, plus the browse tests.
 * launchMain logs a user in and builds MainActivity, and names reads the home list adapter's
 * current items. waitForNames, waitForText and click poll until the screen matches, and
 * waitForText also advances the main looper clock. findShown searches only visible views and skips
 * EditTexts, so text typed into search is never mistaken for a list row. The tests cover each
 * user's tab set, paging, narrowing, error retry, detail keys, and the filter's handling of back
 * and recreation.
 */
package com.bravoria.connectedcooking.ui.cookingitem

import android.os.Looper
import android.view.View
import androidx.appcompat.app.ActionBar
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.ui.cookingitem.filter.CookingItemFilterFragment
import com.bravoria.connectedcooking.ui.devices.DevicesFragment
import com.bravoria.connectedcooking.ui.devices.customer.CustomerDevicesFragment
import com.bravoria.connectedcooking.ui.favorites.FavoritesFragment
import com.bravoria.connectedcooking.ui.login.LoginActivity
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.ui.videos.VideosFragment
import com.bravoria.connectedcooking.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The returned activity is already set up, but its list may still be loading, so callers wait on
 * names or texts.
 */
fun launchMain(user: String): MainActivity {
    StubBackend.logIn(user)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** The fragment the main screen shows now. */
fun MainActivity.shownFragment() = supportFragmentManager.fragments.single { !it.isHidden && !it.isDetached }

/**
 * A null current list reads as empty, so a poll made before the first page arrives sees no names.
 */
fun MainActivity.names(): List<String> =
    (findViewById<RecyclerView>(R.id.home_list).adapter as CookingItemAdapter).currentList.orEmpty().map { it.name }

/**
 * Compares the exact names in order, not a subset.
 */
fun MainActivity.waitForNames(vararg names: String) = waitUntil { names() == names.toList() }

/**
 * INVISIBLE and GONE views cut off their whole subtree, and the first match in depth-first order
 * wins.
 */
private fun findShown(root: View, text: String): View? = if (root.visibility != View.VISIBLE) null else when (root) {
    is EditText -> null
    is TextView -> root.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findShown(root.getChildAt(it), text) }.firstOrNull()
    else -> null
}

/** Lets the main looper's clock run too, so that animations and timeouts (a Snackbar's) end. */
fun MainActivity.waitForText(text: String): View {
    var view: View? = null
    waitUntil {
        // Each poll advances the main looper clock by 100 ms, so time-based UI changes such as a
        // Snackbar timeout progress between checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        findShown(window.decorView, text)?.also { view = it } != null
    }
    return view!!
}

/** Clicks the view that shows [text], as a finger on it would. */
fun MainActivity.click(text: String) {
    var view = waitForText(text)
    // A label is often a non-clickable child of its row, so the loop climbs the parents until one
    // is clickable, as a finger's tap would reach it.
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}

fun MainActivity.search(term: String) = findViewById<EditText>(R.id.home_search).run {
    setText(term)
    // The IME search action is sent after setText, as the keyboard's search key would send it.
    onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    @Test
    fun tabsFollowTheAuthoritiesAndSwitchFragments() {
        // Each case pairs a user with the expected visibility of the devices and customer-devices
        // items, then the tabs to tap and the fragment each must show. cook sees neither item,
        // chef sees only devices, and partner sees both.
        val cases = listOf(
            Triple("cook", listOf(false, false), listOf(R.id.action_videos to VideosFragment::class.java, R.id.action_more to FavoritesFragment::class.java)),
            Triple("chef", listOf(true, false), listOf(R.id.action_devices to DevicesFragment::class.java, R.id.action_more to FavoritesFragment::class.java)),
            Triple("partner", listOf(true, true), listOf(R.id.action_customer_devices to CustomerDevicesFragment::class.java, R.id.action_videos to VideosFragment::class.java))
        )
        for ((user, visible, taps) in cases) {
            val main = launchMain(user)
            val bar = main.findViewById<BottomNavigationView>(R.id.main_navigation_bar)
            assertEquals(visible, listOf(R.id.action_devices, R.id.action_customer_devices).map { bar.menu.findItem(it).isVisible })
            assertTrue(main.shownFragment() is HomeFragment)
            for ((id, fragment) in taps) {
                bar.selectedItemId = id
                assertEquals(fragment, main.shownFragment().javaClass)
            }
            // Returning to action_recipes must bring HomeFragment back for every user.
            bar.selectedItemId = R.id.action_recipes
            assertTrue(main.shownFragment() is HomeFragment)
        }
    }

    @Test
    fun listPagesAndNarrowsByTypeSpaceAndSearch() {
        val main = launchMain("chef")
        // The first page holds 20 items, and scrolling to its last position, 19, loads the next
        // page, making 24 in all.
        waitUntil { main.names().size == 20 }
        assertEquals("Bake farmhouse bread", main.names().first())
        main.findViewById<RecyclerView>(R.id.home_list).scrollToPosition(19)
        waitUntil { main.names().size == 24 }
        assertEquals(listOf("Steam vegetables", "Sunday roast", "Wheat flour"), main.names().takeLast(3))

        // Each choice replaces the whole name list, which waitForNames compares exactly.
        main.click("Cookbooks")
        main.waitForNames("Bakery basics", "Classics")
        main.click("Company")
        main.waitForNames("Bakery morning", "Gentle poaching", "House burger", "Lunch service", "Potato gratin")
        // The search for po applies within the Company selection and leaves two of its five names.
        main.search("po")
        main.waitForNames("Gentle poaching", "Potato gratin")
    }

    @Test
    fun anErrorOffersRetryAndAnExpiredSessionEndsIt() {
        // The 500 makes the first load fail, so the generic error and its retry button appear.
        StubBackend.fail("/api/cooking/cooking-items", 500)
        val main = launchMain("chef")
        main.waitForText(main.getString(R.string.error_message_generic))
        main.click(main.getString(R.string.home_retry))
        waitUntil { main.names().size == 20 }
        // After a successful retry the error view is GONE again.
        assertEquals(View.GONE, main.findViewById<View>(R.id.home_error).visibility)

        // A 401 on the next search is expected to end the session and open LoginActivity.
        StubBackend.fail("/api/cooking/cooking-items", 401)
        main.search("chicken")
        waitUntil { shadowOf(main).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
    }

    @Test
    fun aTapOpensTheDetailWithTheKeyOfItsType() {
        val main = launchMain("chef")
        fun tap(name: String): Pair<String, Long>? {
            main.search(name)
            main.waitForNames(name)
            main.click(name)
            // Returns the single extra's key and long value, or null when the tap starts no
            // activity. single throws if the intent carries more than one extra.
            return shadowOf(main).nextStartedActivity?.extras?.let { it.keySet().single() to it.getLong(it.keySet().single()) }
        }
        assertEquals("KEY_RECIPE_ID" to 201L, tap("Mashed potatoes"))
        assertEquals("KEY_RECIPE_ID" to 211L, tap("Quick omelette"))
        assertEquals("KEY_DISH_ID" to 401L, tap("Sunday roast"))
        assertEquals("KEY_INGREDIENT_ID" to 102L, tap("Butter"))
        assertEquals("KEY_COOKBOOK_ID" to 501L, tap("Classics"))
        // Crisp fries opens no detail, so its tap yields null.
        assertNull(tap("Crisp fries"))
        // Lunch service is found only after switching to Company, and it opens with KEY_BASKET_ID.
        main.click("Company")
        assertEquals("KEY_BASKET_ID" to 601L, tap("Lunch service"))
    }

    @Test
    fun theFilterNarrowsTheListAndHandlesBackAndRecreation() {
        StubBackend.logIn("chef")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var main = controller.get()
        waitUntil { main.names().size == 20 }
        main.click(main.getString(R.string.home_filter))
        val filter = main.shownFragment() as CookingItemFilterFragment
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_navigation_bar).visibility)
        // While the filter is open, the bottom bar is hidden and the action bar shows the up
        // arrow.
        assertTrue(main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)

        main.click("Tags: All")
        // Inside the tag list the filter cannot close. Back therefore returns to the filter's top
        // level within the same fragment instance instead of leaving it.
        assertFalse(filter.canClose())
        main.click("Baking")
        main.onBackPressed()
        assertTrue(filter.canClose())
        assertTrue(main.shownFragment() === filter)
        main.click("Language: All")
        // Deutsch (4) matches the four names the list shows after apply.
        main.click("Deutsch (4)")
        main.click(main.getString(R.string.cooking_filter_apply))

        main.waitForNames("Bake farmhouse bread", "Bakery basics", "Bauernbrot", "Proof dough")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_navigation_bar).visibility)
        assertEquals(0, main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
        main.click(main.getString(R.string.home_filter))
        main.click("Tags: Baking")
        main.onBackPressed()
        // The activity is recreated with the filter open, and the filter fragment, the hidden bar
        // and the up arrow must all be restored.
        main = controller.recreate().get()
        assertTrue(main.shownFragment() is CookingItemFilterFragment)
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_navigation_bar).visibility)
        assertTrue(main.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        main.onBackPressed()
        // Back from the restored filter returns to HomeFragment and shows the bar again.
        assertTrue(main.shownFragment() is HomeFragment)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_navigation_bar).visibility)
    }
}
