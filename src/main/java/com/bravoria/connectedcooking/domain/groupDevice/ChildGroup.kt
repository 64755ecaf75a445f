/*
 * Moshi-mapped node of a group tree that holds its nested child groups and its parent's id.
 */
package com.bravoria.connectedcooking.domain.groupDevice

import com.squareup.moshi.Json

data class ChildGroup(
    @Json(name = "childGroups")
    val childGroups: List<ChildGroup>,
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "parentGroupId")
    val parentGroupId: Int
)
