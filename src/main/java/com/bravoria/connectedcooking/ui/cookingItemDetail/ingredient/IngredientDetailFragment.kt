package com.bravoria.connectedcooking.ui.cookingItemDetail.ingredient

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class IngredientDetailFragment : ItemDetailFragment() {

    companion object {
        fun newInstance(id: Long) = IngredientDetailFragment()
    }
}
