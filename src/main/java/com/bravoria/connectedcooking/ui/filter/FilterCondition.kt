/*
 * Defines the fixed set of chamber-state choices a device list filter can hold, each paired with
 * its request key.
 */
package com.bravoria.connectedcooking.ui.filter

/**
 * The chamber state the device list is filtered by; key is sent as the filter parameter, except
 * "none", which sends no filter.
 */
enum class FilterCondition(val key: String) {
    NONE("none"),
    ERROR("error"),
    ACTION_REQUIRED("actionRequired"),
    OFFLINE("offline"),
    ONLINE("online")
}
