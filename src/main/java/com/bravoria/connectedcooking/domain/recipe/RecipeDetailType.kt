/*
 * Lists the two detail levels, read from lowercase JSON strings.
 */
package com.bravoria.connectedcooking.domain.recipe

import com.squareup.moshi.Json

enum class RecipeDetailType{
    @Json(name = "basic") BASIC,
    @Json(name = "detailed") DETAILED
}
