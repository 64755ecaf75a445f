package com.bravoria.connectedcooking.ui.cookingitem

import androidx.fragment.app.Fragment

class HomeFragment : Fragment() {

    companion object {
        fun newInstance() = HomeFragment()
    }
}
