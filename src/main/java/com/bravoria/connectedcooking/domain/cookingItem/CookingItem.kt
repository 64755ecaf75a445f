package com.bravoria.connectedcooking.domain.cookingItem

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CookingItem(
    @Json(name = "id") val id: Long,
    @Json(name = "imageUrl") val imageUrl: String?,
    @Json(name = "name") val name: String,
    @Json(name = "type") val type: String,
    @Json(name = "cookingProgramIds") val cookingProgramIds: List<Int>?,
    @Json(name = "deviceFamilyIds") val deviceFamilyIds: List<Int>?,
    @Json(name = "certified") val certified: Boolean,
    val rolloutable: Boolean,
    val avgRating: Double? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; the
     * adapter sets it after construction.
     */
    var isAddedToCart: Boolean = false
}
