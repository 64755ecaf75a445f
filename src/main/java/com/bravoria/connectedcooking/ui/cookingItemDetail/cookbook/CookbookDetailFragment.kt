package com.bravoria.connectedcooking.ui.cookingItemDetail.cookbook

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class CookbookDetailFragment : ItemDetailFragment() {

    companion object {
        fun newInstance(id: Long) = CookbookDetailFragment()
    }
}
