package com.bravoria.connectedcooking.domain.recipe

import com.bravoria.connectedcooking.ui.cookingItemDetail.PreparationItem

fun Recipe.isBasic(): Boolean = this.detailType == RecipeDetailType.BASIC

fun Recipe.isDetailed(): Boolean = this.detailType == RecipeDetailType.DETAILED

/**
 * True only when the list exists and is not empty; a null list counts as no basic ingredients.
 */
fun Recipe.hasBasicIngredients(): Boolean = this.basicIngredientQuantities?.isNotEmpty() == true

/**
 * Returns a single preparation item built from the recipe itself,
 * or null if the recipe has no steps.
 */
fun Recipe.getPreparationSteps(): List<PreparationItem>? {

    // A recipe without steps gives null, not an empty list.
    if (this.steps.isEmpty()) {
        return null
    }

    val preparationList = mutableListOf<PreparationItem>()

    preparationList.add(PreparationItem(id = id, name = name))

    return preparationList
}
