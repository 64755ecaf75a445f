package com.bravoria.connectedcooking.ui.devices

import androidx.fragment.app.Fragment

class DevicesFragment : Fragment() {

    companion object {
        fun newInstance() = DevicesFragment()
    }
}
