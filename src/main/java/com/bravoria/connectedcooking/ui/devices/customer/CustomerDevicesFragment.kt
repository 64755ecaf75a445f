package com.bravoria.connectedcooking.ui.devices.customer

import androidx.fragment.app.Fragment

class CustomerDevicesFragment : Fragment() {

    companion object {
        fun newInstance() = CustomerDevicesFragment()
    }
}
