package com.bravoria.connectedcooking.ui.remoteAccess

import androidx.fragment.app.Fragment
import com.bravoria.connectedcooking.domain.vnc.VncDeviceModel

class RemoteAccessFragment : Fragment() {

    companion object {
        fun newInstance(deviceVncModel: VncDeviceModel) = RemoteAccessFragment()
    }
}
