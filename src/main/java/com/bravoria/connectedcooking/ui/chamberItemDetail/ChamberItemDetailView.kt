/*
 * Host activity callback through which the chamber detail fragment opens remote access.
 */
package com.bravoria.connectedcooking.ui.chamberItemDetail

import com.bravoria.connectedcooking.domain.vnc.VncDeviceModel

/**
 * The activity that shows a chamber's detail fragment.
 */
interface ChamberItemDetailView {
    fun showRemoteAccess(deviceVncModel: VncDeviceModel)
}
