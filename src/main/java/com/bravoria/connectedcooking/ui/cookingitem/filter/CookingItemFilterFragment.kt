package com.bravoria.connectedcooking.ui.cookingitem.filter

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class CookingItemFilterFragment : ItemDetailFragment() {

    fun canClose(): Boolean = true

    fun navigateBack() {
    }
}
