package com.bravoria.connectedcooking.domain.group

import com.squareup.moshi.JsonClass

/**
 * Both fields are non-null; GroupJsonAdapter rejects JSON that lacks either one.
 */
@JsonClass(generateAdapter = true)
data class Group(val id: Int, val name: String)
