package com.bravoria.connectedcooking.ui.cookingItemDetail.dish

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class DishDetailFragment : ItemDetailFragment() {

    companion object {
        fun newInstance(id: Long) = DishDetailFragment()
    }
}
