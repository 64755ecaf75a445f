package com.bravoria.connectedcooking.ui.chamberItemDetail

import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

class ChamberItemDetailFragment : ItemDetailFragment() {

    companion object {
        fun newInstance(chamberItemId: Long, openedFromMain: Boolean) = ChamberItemDetailFragment()
    }
}
