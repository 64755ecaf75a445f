package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.bravoria.connectedcooking.ui.cookingItemDetail.PreparationItem
import com.squareup.moshi.Json

/**
 * A recipe as listed inside a dish or a cookbook. Read by reflection (KotlinJsonAdapterFactory),
 * so a missing steps key gives the default empty list rather than an error; a cookbook's list may
 * leave the steps out.
 */
data class RecipeReference(
    @Json(name = "id")
    val id: Int,
    @Json(name = "name")
    val name: String,
    @Json(name = "steps")
    val steps: List<Step> = emptyList()
)

/**
 * Keeps only the id and name; the steps are looked up again by id (Dish.getRecipeSteps).
 */
fun RecipeReference.toPreparationItem(): PreparationItem = PreparationItem(id = id, name = name)
