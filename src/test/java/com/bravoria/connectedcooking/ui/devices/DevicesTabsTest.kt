/*
 * Robolectric tests of the devices tab and the partner's customer-devices tab of MainActivity, run
 * against StubBackend. Each test logs a user in and builds MainActivity through openTab, which
 * also stores it in main, so openTab must run before assertOpensDetail. Tests then work the tab's
 * list, spinners, search box and dialogs. Loading and paging finish later than the calls that
 * start them, so every check polls with waitUntil instead of asserting at once.
 */
package com.bravoria.connectedcooking.ui.devices

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.shownTexts
import com.bravoria.connectedcooking.ui.chamberItemDetail.ChamberItemDetailActivity
import com.bravoria.connectedcooking.ui.devices.customer.CustomerDevicesFragment
import com.bravoria.connectedcooking.ui.extractChamberItemId
import com.bravoria.connectedcooking.ui.extractOpenedFromMain
import com.bravoria.connectedcooking.ui.filter.FilterCondition
import com.bravoria.connectedcooking.ui.login.LoginActivity
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevicesTabsTest {

    private lateinit var main: MainActivity

    /**
     * The user is logged in before the activity is built, so its first load already runs as that
     * user. The tab id also decides which fragment to look up: action_devices gives
     * DevicesFragment and any other id gives CustomerDevicesFragment. single throws unless exactly
     * one such fragment is attached.
     */
    private fun openTab(user: String, tab: Int): View {
        StubBackend.logIn(user)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_navigation_bar).selectedItemId = tab
        val type = if (tab == R.id.action_devices) DevicesFragment::class.java else CustomerDevicesFragment::class.java
        return main.supportFragmentManager.fragments.single { type.isInstance(it) }.requireView()
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.devices_list)

    /**
     * An adapter without a list yet gives an empty list, so waitUntil comparisons simply fail
     * until data arrives instead of throwing.
     */
    private fun RecyclerView.ids() = (adapter as ChamberItemAdapter).currentList.orEmpty().map { it.id }

    /**
     * RecyclerView only binds holders near the visible area, so the row is scrolled to and waited
     * for before it is read. Scrolling to the last row is also how the paging tests make the list
     * ask for its next page.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Waits for an entry with that exact label, matched by toString, because group and company
     * entries may fill in after the view is shown. It then selects the first matching position.
     */
    private fun Spinner.select(label: String) {
        waitUntil { (0 until count).any { getItemAtPosition(it).toString() == label } }
        setSelection((0 until count).first { getItemAtPosition(it).toString() == label })
    }

    /**
     * Reads main's next started intent through the Robolectric shadow. It checks the detail
     * activity, the chamber id extra and the opened-from-main flag.
     */
    private fun assertOpensDetail(row: View, chamberId: Long) {
        row.performClick()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(ChamberItemDetailActivity::class.java.name, detail.component?.className)
        assertEquals(chamberId, detail.extras.extractChamberItemId())
        assertTrue(detail.extras.extractOpenedFromMain())
    }

    @Test
    fun devicesShowTheFirstAndNextPageAndATapOpensTheChamber() {
        val list = openTab("chef", R.id.action_devices).list()
        waitUntil { list.ids() == listOf(2009L, 2010, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2013) }

        // Position 2 of the expected order holds 2001, so a tap on this row must open chamber
        // 2001.
        val combiA = list.row(2)
        assertTrue(shownTexts(combiA).containsAll(listOf("Combi A", "Main kitchen", "Roast chicken 180 C", "Browning", "21:00")))
        assertEquals(R.drawable.device_status_online, shadowOf(combiA.findViewById<View>(R.id.chamber_status).background).createdFromResId)
        assertEquals(R.drawable.device_status_error, shadowOf(list.row(3).findViewById<View>(R.id.chamber_status).background).createdFromResId)
        assertOpensDetail(combiA, 2001L)

        // Row 9 is the last of the first page of ten. Reaching it loads four more ids after the
        // first ten, fourteen in all.
        list.row(9)
        waitUntil { list.ids().size == 14 }
        assertEquals(listOf(2008L, 2014, 2011, 2012), list.ids().drop(10))
    }

    @Test
    fun conditionGroupAndSearchNarrowTheDevices() {
        val view = openTab("chef", R.id.action_devices)
        val list = view.list()
        waitUntil { list.ids().size == 10 }
        val condition = view.findViewById<Spinner>(R.id.devices_condition)
        // Selecting by ordinal relies on the condition spinner listing FilterCondition values in
        // declaration order.
        condition.setSelection(FilterCondition.ERROR.ordinal)
        waitUntil { list.ids() == listOf(2009L, 2002, 2008) }
        view.findViewById<Spinner>(R.id.devices_filter).select("Pastry")
        waitUntil { list.ids() == listOf(2008L) }
        // Clearing the condition keeps the Pastry group filter, so that group's four chambers
        // remain.
        condition.setSelection(FilterCondition.NONE.ordinal)
        waitUntil { list.ids() == listOf(2005L, 2006, 2007, 2008) }
        val search = view.findViewById<EditText>(R.id.devices_search)
        search.setText(" oven 2")
        // The editor action submits the query. The expected single match shows that the leading
        // space still lets " oven 2" match 2006.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { list.ids() == listOf(2006L) }
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsTheDevices() {
        // The test expects the retry to succeed, so the stubbed 500 must not outlast the first
        // load.
        StubBackend.fail("/api/chambers", 500)
        val view = openTab("chef", R.id.action_devices)
        val retry = view.findViewById<View>(R.id.devices_retry)
        waitUntil { retry.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.error_message_generic), view.findViewById<TextView>(R.id.devices_error).text)
        retry.performClick()
        waitUntil { view.list().ids().size == 10 }
        assertEquals(View.GONE, retry.visibility)
    }

    @Test
    fun anExpiredSessionWhileLoadingGoesBackToLogin() {
        StubBackend.fail("/api/chambers", 401)
        openTab("chef", R.id.action_devices)
        // Robolectric's nextStartedActivity removes each intent it returns, so polling it skips
        // any activity started before LoginActivity.
        waitUntil { shadowOf(main).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
    }

    @Test
    fun aGoodKeyActivatesADeviceIntoTheListAndAWrongOneIsRefused() {
        val view = openTab("chef", R.id.action_devices)
        waitUntil { view.list().ids().size == 10 }
        view.findViewById<View>(R.id.devices_activate).performClick()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ActivateDeviceDialogFragment>().single()
        val form = dialog.requireView()
        form.findViewById<EditText>(R.id.activate_name).setText("Aux combi")
        form.findViewById<Spinner>(R.id.activate_group).select("Food truck")

        // The first key must be refused: the error shows and the dialog stays added, keeping the
        // name and group for the second try.
        form.findViewById<EditText>(R.id.activate_key).setText("ACT-USED-0000")
        form.findViewById<View>(R.id.activate_button).performClick()
        val error = form.findViewById<TextView>(R.id.activate_error)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.devices_activation_refused), error.text)
        assertTrue(dialog.isAdded)

        form.findViewById<EditText>(R.id.activate_key).setText("ACT-7Q2F-9KXD")
        form.findViewById<View>(R.id.activate_button).performClick()
        waitUntil { !dialog.isAdded }
        waitUntil { view.list().ids().firstOrNull() == 2303L }
        // The new chamber 2303 goes to the top of the list. Group 14 is the id the test expects
        // for the Food truck entry selected above.
        assertEquals(14, StubBackend.state().getJSONArray("activations").getJSONObject(0).getInt("groupId"))
    }

    @Test
    fun aPartnerPagesThroughCustomerChambersFiltersByCompanyAndOpensOne() {
        val view = openTab("partner", R.id.action_customer_devices)
        val list = view.list()
        waitUntil { list.ids() == listOf(2009L, 2010, 2201, 2204, 2202, 2203, 2001, 2002, 2003, 2004) }
        list.row(9)
        // Only five of the next page's ids are checked, hence >= 15 rather than an exact size.
        waitUntil { list.ids().size >= 15 }
        assertEquals(listOf(2005L, 2006, 2007, 2301, 2302), list.ids().subList(10, 15))

        view.findViewById<Spinner>(R.id.devices_filter).select("Bistro Nord")
        waitUntil { list.ids() == listOf(2201L, 2204, 2202, 2203) }
        assertOpensDetail(list.row(0), 2201L)
    }
}
