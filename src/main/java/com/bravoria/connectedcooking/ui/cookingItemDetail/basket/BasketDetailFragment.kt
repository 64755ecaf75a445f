package com.bravoria.connectedcooking.ui.cookingItemDetail.basket

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class BasketDetailFragment : ItemDetailFragment() {

    companion object {
        fun newInstance(id: Long) = BasketDetailFragment()
    }
}
