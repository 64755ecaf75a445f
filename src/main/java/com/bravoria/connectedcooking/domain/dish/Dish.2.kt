package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.cookingItemDetail.RecipeReference
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.domain.cookingItemDetail.toPreparationItem
import com.bravoria.connectedcooking.ui.cookingItemDetail.PreparationItem

/**
 * Collects the preparation steps of all recipes, keeping recipe order and then step order. Returns
 * null when there are no recipes or no preparation step, so a non-null result is never empty.
 */
fun Dish.getPreparationSteps(): List<Step>? {
    if (this.recipes.isEmpty()) return null
    if (!this.hasPreparationSteps()) return null

    val preparationSteps = mutableListOf<Step>()
    this.recipes.forEach { recipe ->
        recipe.steps
            .asSequence()
            .filter { step -> step.preparation }
            .forEach { preparationSteps.add(it) }
    }
    return preparationSteps
}

fun Dish.getRecipePreparationItems(): List<PreparationItem>? {
    if (this.recipes.isEmpty()) return null
    if (!this.hasPreparationItems()) return null

    val preparationItems = mutableListOf<PreparationItem>()
    // Keeps only recipes that contain at least one non-preparation step.
    val recipePreps = this.recipes.filter { it.steps.any { step -> !step.preparation } }
    recipePreps.forEach { preparationItems.add(it.toPreparationItem()) }
    return preparationItems
}

/**
 * Returns the non-preparation steps of the first recipe whose id matches. Returns null when
 * recipeId is null, when no recipe matches, or when the matched recipe has no steps.
 */
fun Dish.getRecipeSteps(recipeId: Int?): List<Step>? {
    if (recipeId == null) return null
    if (this.recipes.isEmpty()) return null
    if (!this.hasRecipePreparationSteps()) return null

    val steps = mutableListOf<Step>()
    this.recipes.firstOrNull { it.id == recipeId }?.let { recipe->
        if (recipe.steps.isNotEmpty()) {
            recipe.steps
                .asSequence()
                .filter { step -> !step.preparation }
                .forEach { steps.add(it) }
        } else return null
    } ?: return null
    return steps
}

fun Dish.hasPreparationItems(): Boolean =
    this.recipes.any { recipe -> recipe.steps.any { step -> step.preparation } }

fun Dish.hasPreparationSteps(): Boolean =
    this.recipes.any { recipe -> recipe.steps.any { step -> step.preparation } }

fun Dish.hasRecipePreparationSteps(): Boolean =
    this.recipes.any { recipe -> recipe.steps.any { step -> !step.preparation } }
