package com.bravoria.connectedcooking.domain.groupDevice

import com.squareup.moshi.Json

/**
 * Top-level group. Unlike ChildGroup, it has no parentGroupId.
 */
data class GroupHierarchical(
    @Json(name = "childGroups")
    val childGroups: List<ChildGroup>,
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String
)
