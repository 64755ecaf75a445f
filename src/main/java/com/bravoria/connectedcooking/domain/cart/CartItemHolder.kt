/*
 * Holds the cart as a mutable list of CookingItem and keeps each item's isAddedToCart flag in step
 * with list membership: add, remove and clear set the flag as they change the list.
 */
package com.bravoria.connectedcooking.domain.cart

import com.bravoria.connectedcooking.domain.cookingItem.CookingItem

class CartItemHolder {
    var items = ArrayList<CookingItem>()

    private fun add(item: CookingItem) {
        item.isAddedToCart = true
        items.add(item)
    }

    private fun remove(item: CookingItem) {
        item.isAddedToCart = false
        // remove drops only the first equal element, but it clears the flag on the passed item
        // even if that item was not in the list.
        items.remove(item)
    }

    /**
     * Toggles membership using CookingItem equality, and keeps isAddedToCart in step with the list.
     */
    fun addOrRemoveItem(item: CookingItem) {
        if (items.contains(item)) remove(item) else add(item)
    }

    fun clear() {
        // Flags are reset before the list is emptied, because afterwards nothing refers to the
        // items.
        items.forEach { it.isAddedToCart = false }
        items.clear()
    }

    fun removeItem(item: CookingItem) { remove(item) }
}
