package com.bravoria.connectedcooking.domain.group

import com.squareup.moshi.i_2

/**
 * Both fields are non-null; GroupJsonAdapter rejects JSON that lacks either one.
 */
@i_2(generateAdapter = true)
data class Group(val id: Int, val name: String)
