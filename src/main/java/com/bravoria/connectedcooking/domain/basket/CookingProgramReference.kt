package com.bravoria.connectedcooking.domain.basket

import com.squareup.moshi.JsonClass

/**
 * A child program entry in a basket. A missing or null copyOf or thumbnailUrl becomes null.
 */
@JsonClass(generateAdapter = true)
class CookingProgramReference(
    val id: Int,
    val name: String,
    val deviceFamilyId: Int,
    val copyOf: Int?,
    val thumbnailUrl: String?,
    val type: String
)
