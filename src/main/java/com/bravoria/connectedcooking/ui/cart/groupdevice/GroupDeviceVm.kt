package com.bravoria.connectedcooking.ui.cart.groupdevice

/**
 * A group or device row of the rollout picker. For a group, parentGroupId is its parent group
 * (0 at the top level) and groups are its child groups; for a device, parentGroupId is the group
 * the device belongs to and groups stays empty.
 */
data class GroupDeviceVm(
    val id: Int,
    val name: String,
    val parentGroupId: Int,
    val groups: List<GroupDeviceVm> = emptyList()
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var isChecked: Boolean = false
}
