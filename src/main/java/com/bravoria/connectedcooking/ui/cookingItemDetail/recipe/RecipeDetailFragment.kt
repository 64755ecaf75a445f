package com.bravoria.connectedcooking.ui.cookingItemDetail.recipe

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class RecipeDetailFragment : ItemDetailFragment() {

    companion object {
        fun newInstance(id: Long) = RecipeDetailFragment()
    }
}
