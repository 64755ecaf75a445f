package com.bravoria.connectedcooking.ui.favorites

import androidx.fragment.app.Fragment

class FavoritesFragment : Fragment() {

    companion object {
        fun newInstance() = FavoritesFragment()
    }
}
