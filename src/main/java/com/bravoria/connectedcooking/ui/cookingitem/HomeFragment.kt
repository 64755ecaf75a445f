/*
 * Shows the home list of cooking items with tabs for spaces and types, a search box, a filter
 * button, a cart counter, and progress and error views. All state lives in HomeViewModel, which is
 * scoped to the activity so CookingItemFilterFragment sees the same instance. The paged list, the
 * network state and the cart count flow in through LiveData observed for the view's lifetime. User
 * actions go back to the view model, which reloads the list. Choosing a space also rebuilds the
 * type tabs, because the view model resets the types for the new space.
 */
package com.bravoria.connectedcooking.ui.cookingitem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.NetworkState
import com.bravoria.connectedcooking.domain.Status
import com.bravoria.connectedcooking.ui.errorMessageOrEndSession
import com.bravoria.connectedcooking.ui.NavigationHost
import com.bravoria.connectedcooking.ui.cart.CartFragment
import com.bravoria.connectedcooking.ui.common.KeyedItem
import com.bravoria.connectedcooking.ui.cookingItemDetail.openCookingItemDetail
import com.bravoria.connectedcooking.ui.cookingitem.filter.CookingItemFilterFragment
import com.bravoria.connectedcooking.ui.hideKeyboard
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HomeFragment : Fragment() {

    /**
     * Activity-scoped, so filters applied in CookingItemFilterFragment reach the same list shown
     * here.
     */
    private val viewModel: HomeViewModel by sharedViewModel()

    /**
     * The listener is added after the tabs, so showing them selects nothing anew.
     */
    private fun <T : KeyedItem> TabLayout.showTabs(items: List<T>, selected: T, onSelected: (T) -> Unit) {
        // Old listeners are dropped first, so removing and re-adding tabs cannot call a stale
        // callback.
        clearOnTabSelectedListeners()
        removeAllTabs()
        // The tab whose key equals the selected item's key starts selected; the tag carries the
        // item back to onTabSelected.
        items.forEach { addTab(newTab().setText(it.stringId).setTag(it), it.key == selected.key) }
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @Suppress("UNCHECKED_CAST")
            override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab.tag as T)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Reads types and type afresh on each call, because selectSpace replaces both.
     */
    private fun showTypes(view: View) =
        view.findViewById<TabLayout>(R.id.home_types).showTabs(viewModel.types, viewModel.type, viewModel::selectType)

    private fun showState(view: View, state: NetworkState) {
        view.findViewById<View>(R.id.home_progress).visibility = if (state.status == Status.RUNNING) View.VISIBLE else View.GONE
        // A message is shown only for a failed state; a null id from errorMessageOrEndSession
        // hides the error view.
        val messageId = if (state.status == Status.FAILED) errorMessageOrEndSession(state.throwable) else null
        messageId?.let { view.findViewById<TextView>(R.id.home_error_text).setText(it) }
        view.findViewById<View>(R.id.home_error).visibility = if (messageId != null) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = CookingItemAdapter(::openCookingItemDetail, viewModel::addOrRemoveFromCart)
        view.findViewById<RecyclerView>(R.id.home_list).adapter = adapter
        // Observing with viewLifecycleOwner stops updates once the view is destroyed while the
        // fragment lives on.
        viewModel.items.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.networkState.observe(viewLifecycleOwner) { showState(view, it) }

        view.findViewById<TabLayout>(R.id.home_spaces).showTabs(viewModel.spaces, viewModel.space) {
            // selectSpace must run before showTypes, which needs the new space's types and the
            // reset type.
            viewModel.selectSpace(it)
            showTypes(view)
        }
        showTypes(view)
        view.findViewById<EditText>(R.id.home_search).setOnEditorActionListener { search, _, _ ->
            search.hideKeyboard()
            // The term is trimmed, so a search of only spaces becomes an empty term.
            viewModel.search(search.text.toString().trim())
            // Returning true consumes the editor action.
            true
        }
        view.findViewById<View>(R.id.home_filter).setOnClickListener {
            (requireActivity() as NavigationHost).showFragment(CookingItemFilterFragment())
        }
        view.findViewById<View>(R.id.home_retry).setOnClickListener { viewModel.retry() }
        val cart = view.findViewById<TextView>(R.id.home_cart)
        // The count is formatted into R.string.cart_count each time the cart changes.
        viewModel.cartCount.observe(viewLifecycleOwner) { cart.text = getString(R.string.cart_count, it) }
        cart.setOnClickListener { (requireActivity() as NavigationHost).showFragment(CartFragment()) }
    }

    companion object {
        fun newInstance() = HomeFragment()
    }
}
