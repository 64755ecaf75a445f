/*
 * Moshi-mapped device record tagged with its owning group, plus a conversion from device lists
 * into GroupDeviceVm items.
 */
package com.bravoria.connectedcooking.domain.groupDevice

import com.bravoria.connectedcooking.ui.cart.groupdevice.GroupDeviceVm
import com.squareup.moshi.Json

data class Device(
    @Json(name = "groupId")
    val groupId: Int,
    @Json(name = "groupName")
    val groupName: String,
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String
)

/**
 * Keeps input order, and each device becomes a GroupDeviceVm built from its id, name and groupId,
 * with no child list passed.
 */
fun List<Device>.toGroupDeviceVm(): List<GroupDeviceVm>{
    val groups : MutableList<GroupDeviceVm> = mutableListOf()
    forEach {
        groups.add(GroupDeviceVm(it.id,it.name,it.groupId))
    }
    return groups
}
