@file:JvmName("DeviceKt")

package com.bravoria.connectedcooking.domain.groupDevice

import com.bravoria.connectedcooking.ui.cart.groupdevice.GroupDeviceVm

/**
 * Maps each device one-to-one and keeps the order. Empty input gives an empty list.
 */
fun List<Device>.toGroupDeviceVm(): List<GroupDeviceVm>{
    val groups : MutableList<GroupDeviceVm> = mutableListOf()
    forEach {
        groups.add(GroupDeviceVm(it.id,it.name,it.groupId))
    }
    return groups
}
