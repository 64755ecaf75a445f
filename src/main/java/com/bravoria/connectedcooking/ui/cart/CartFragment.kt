/*
 * Lists the cart's cooking items, each with a remove button, and opens the group and device
 * picker. The list is drawn from getItems first and then again on each emission of the items
 * stream. The subscription lives from onViewCreated to onDestroyView.
 */
package com.bravoria.connectedcooking.ui.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.getCartText
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.cart.groupdevice.GroupDeviceFragment
import com.bravoria.connectedcooking.ui.plusAssign
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * The cooking items in the cart, on the way to choosing where they go.
 */
class CartFragment : ItemDetailFragment() {

    private val cartUseCase: CartUseCase by inject()
    private val compositeDisposable = CompositeDisposable()

    private fun showItems(view: View, items: List<CookingItem>) {
        val list = view.findViewById<LinearLayout>(R.id.cart_items)
        // Rows are rebuilt from scratch on every update, so additions and removals both show
        // without tracking individual rows.
        list.removeAllViews()
        items.forEach { item ->
            val row = layoutInflater.inflate(R.layout.item_cart, list, false)
            row.findViewById<TextView>(R.id.cart_item_text).text = item.getCartText(requireContext())
            // The row is not removed here; it goes away only when the items stream emits a list
            // without it.
            row.findViewById<View>(R.id.cart_item_remove).setOnClickListener { cartUseCase.removeItem(item) }
            list.addView(row)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_cart, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Draws the current items right away instead of waiting for the stream to emit.
        showItems(view, cartUseCase.getItems())
        // The callback holds this view, so it stays subscribed only until onDestroyView clears it.
        compositeDisposable += cartUseCase.items.subscribe { showItems(view, it) }
        view.findViewById<View>(R.id.cart_choose_targets).setOnClickListener {
            navigationHost?.showFragment(GroupDeviceFragment())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, leaves the composite usable, so a view created again from the
        // back stack can subscribe again.
        compositeDisposable.clear()
    }
}
