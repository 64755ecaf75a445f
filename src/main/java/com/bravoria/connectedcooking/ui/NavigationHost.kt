package com.bravoria.connectedcooking.ui

import androidx.fragment.app.DialogFragment
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment

/**
 * The activity that hosts the tabs: their fragments navigate through it.
 */
interface NavigationHost {
    fun showFragment(fragment: ItemDetailFragment)
    fun popBackStack()
    fun clearFragments()
    fun showDialog(dialogFragment: DialogFragment)
}
