package com.bravoria.connectedcooking.domain.groupDevice

import com.squareup.moshi.Json

/**
 * Slim device entry. groupId links the device to the group it belongs to.
 */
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
