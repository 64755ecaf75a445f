package com.bravoria.connectedcooking.ui.base

import androidx.fragment.app.Fragment
import com.bravoria.connectedcooking.ui.NavigationHost

/**
 * A fragment that can be pushed on a tab's stack or shown in a detail activity.
 */
abstract class ItemDetailFragment : Fragment() {

    protected val navigationHost: NavigationHost?
        get() = activity as? NavigationHost
}
