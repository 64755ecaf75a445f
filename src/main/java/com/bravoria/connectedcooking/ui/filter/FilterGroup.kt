package com.bravoria.connectedcooking.ui.filter

/**
 * The group the device list is filtered by; an id of 0 or less means all groups.
 */
data class FilterGroup(val id: Int)
