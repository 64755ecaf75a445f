package com.bravoria.connectedcooking.ui.cookingItemDetail

/**
 * A row in a list of recipes to prepare; id is the recipe id, e.g. for Dish.getRecipeSteps.
 */
data class PreparationItem(
    val id: Int,
    val name: String
)
