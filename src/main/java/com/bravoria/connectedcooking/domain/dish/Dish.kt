/*
 * Dish model parsed by a Moshi-generated adapter. It passes most fields to BaseRecipeDish with the
 * type tag "dish" and keeps its own list of recipe references. The extensions split those recipes'
 * steps: preparation-flagged steps are gathered across all recipes, while non-preparation steps
 * are fetched for one recipe id. They return null instead of an empty list when there are no
 * recipes or no matching steps at all, so callers must handle null.
 */
package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseRecipeDish
import com.bravoria.connectedcooking.domain.cookingItemDetail.IngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.RecipeReference
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.domain.cookingItemDetail.toPreparationItem
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.ui.cookingItemDetail.PreparationItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The Json names map the JSON keys carbohydratesGram, fatGram and proteinGram onto the shorter
 * parameter names.
 */
@JsonClass(generateAdapter = true)
class Dish(
    allergens: List<Allergen>?,
    calories: Int?,
    @Json(name = "carbohydratesGram")
    carbohydrates: Double?,
    createdBy: String,
    createdDate: String,
    description: String?,
    editable: Boolean,
    @Json(name = "fatGram")
    fat: Double?,
    id: Int,
    imageUrl: String?,
    ingredients: List<IngredientQuantity>?,
    lastModifiedBy: String,
    lastModifiedDate: String,
    name: String,
    @Json(name = "proteinGram")
    protein: Double?,
    publishable: Boolean,
    val recipes: List<RecipeReference>,
    status: String,
    submittable: Boolean,
    tags: List<CookingItemTag>,
    ratingSummary: RatingSummary?
) : BaseRecipeDish(
    id,
    createdBy,
    createdDate,
    lastModifiedBy,
    lastModifiedDate,
    description,
    imageUrl,
    name,
    allergens,
    ingredients,
    calories,
    carbohydrates,
    editable,
    fat,
    protein,
    publishable,
    status,
    submittable,
    tags,
    "dish",
    ratingSummary
)

/**
 * Collects preparation steps in recipe order, then step order. For example, recipes A with [p1,
 * s1] and B with [p2] give [p1, p2].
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
    // Only recipes with at least one non-preparation step become PreparationItems, kept in recipe
    // order.
    val recipePreps = this.recipes.filter { it.steps.any { step -> !step.preparation } }
    recipePreps.forEach { preparationItems.add(it.toPreparationItem()) }
    return preparationItems
}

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

/**
 * Uses the same test as hasPreparationSteps: true when any recipe has at least one preparation
 * step.
 */
fun Dish.hasPreparationItems(): Boolean =
    this.recipes.any { recipe -> recipe.steps.any { step -> step.preparation } }

fun Dish.hasPreparationSteps(): Boolean =
    this.recipes.any { recipe -> recipe.steps.any { step -> step.preparation } }

/**
 * True when any recipe has at least one non-preparation step.
 */
fun Dish.hasRecipePreparationSteps(): Boolean =
    this.recipes.any { recipe -> recipe.steps.any { step -> !step.preparation } }
