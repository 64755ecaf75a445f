@file:JvmName("RecipeReferenceKt")

package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.bravoria.connectedcooking.ui.cookingItemDetail.PreparationItem

/**
 * Keeps only the id and name; the steps are looked up again by id (Dish.getRecipeSteps).
 */
fun RecipeReference.toPreparationItem(): PreparationItem = PreparationItem(id = id, name = name)
