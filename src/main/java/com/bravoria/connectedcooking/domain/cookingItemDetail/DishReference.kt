package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.squareup.moshi.Json

/**
 * A dish as listed inside a cookbook. Read by reflection (KotlinJsonAdapterFactory).
 */
data class DishReference(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String
)
