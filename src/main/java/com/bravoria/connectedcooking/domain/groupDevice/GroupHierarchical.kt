/*
 * Maps the hierarchical group response into a tree of GroupDeviceVm nodes by converting each
 * top-level group and recursing through every ChildGroup level.
 */
package com.bravoria.connectedcooking.domain.groupDevice

import com.bravoria.connectedcooking.ui.cart.groupdevice.GroupDeviceVm
import com.squareup.moshi.Json
import kotlin.collections.emptyList

data class GroupHierarchical(
    @Json(name = "childGroups")
    val childGroups: List<ChildGroup>,
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String
)

/**
 * Top-level groups get 0 as the parent id, because this response type carries no parent id.
 */
fun GroupHierarchical.toGroupDeviceVm(): GroupDeviceVm{
    return GroupDeviceVm(id, name,0,childGroups.toGroupDeviceVm())
}

fun List<GroupHierarchical>.toGroupDeviceVmList(): List<GroupDeviceVm>{
    val groups : MutableList<GroupDeviceVm> = mutableListOf()
    this.forEach { groupHierarchical ->
        groups.add(groupHierarchical.toGroupDeviceVm())
    }
    return  groups
}

/**
 * This overload is chosen by receiver type rather than the Device one. Each child converts
 * recursively, so the output depth matches the nesting.
 */
fun  List<ChildGroup>.toGroupDeviceVm(): List<GroupDeviceVm>{
    if(this.isEmpty()){ return emptyList()}
    val groups : MutableList<GroupDeviceVm> = mutableListOf()
    forEach {
        groups.add(it.toGroupDeviceVm())
    }
    return groups
}

/**
 * Children are converted before this node is built, and a group with no children gets an empty
 * list.
 */
fun ChildGroup.toGroupDeviceVm(): GroupDeviceVm {
    val groups : MutableList<GroupDeviceVm> = mutableListOf()
    this.childGroups.forEach {
       groups.add(it.toGroupDeviceVm())
    }
    return GroupDeviceVm(id, name, parentGroupId, groups)
}
