/*
 * Models a recipe read from JSON. The constructor keeps servings, steps, instruction text, basic
 * ingredient quantities and detail type as its own properties and hands every other field to
 * BaseRecipeDish. Extension functions then answer questions about a loaded recipe: its detail
 * type, whether it has basic ingredients, and the preparation list built from it.
 */
package com.bravoria.connectedcooking.domain.recipe

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseRecipeDish
import com.bravoria.connectedcooking.domain.cookingItemDetail.BasicIngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.IngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.ui.cookingItemDetail.PreparationItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this class through RecipeJsonAdapter because of generateAdapter. The super call
 * passes arguments by position, in an order that differs from this constructor's, so it must
 * follow BaseRecipeDish's parameter list exactly.
 */
@JsonClass(generateAdapter = true)
class Recipe(
    id: Int,
    createdBy: String,
    createdDate: String,
    lastModifiedBy: String,
    lastModifiedDate: String,
    description: String?,
    name: String,
    imageUrl: String?,
    allergens: List<Allergen>?,
    ingredients: List<IngredientQuantity>?,
    val basicIngredientQuantities: List<BasicIngredientQuantity>?,
    calories: Int?,
    @Json(name = "carbohydratesGram") carbohydrates: Double?,
    editable: Boolean,
    @Json(name = "fatGram") fat: Double?,
    @Json(name = "proteinGram") protein: Double?,
    publishable: Boolean,
    tags: List<CookingItemTag>,
    status: String,
    submittable: Boolean,
    val servings: Int,
    val steps: List<Step>,
    val instructionsText: String?,
    val detailType: RecipeDetailType,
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
    "recipe", ratingSummary
)

/**
 * detailType is non-null and the enum has two values, so exactly one of isBasic and isDetailed is
 * true for any recipe.
 */
fun Recipe.isBasic(): Boolean = this.detailType == RecipeDetailType.BASIC

fun Recipe.isDetailed(): Boolean = this.detailType == RecipeDetailType.DETAILED

/**
 * A null list and an empty list both give false, since == true turns the null from ?. into false.
 */
fun Recipe.hasBasicIngredients(): Boolean = this.basicIngredientQuantities?.isNotEmpty() == true

/**
 * Returns a single preparation item built from the recipe itself,
 * or null if the recipe has no steps.
 */
fun Recipe.getPreparationSteps(): List<PreparationItem>? {

    // Only whether steps is empty is checked; a recipe with five steps still yields a list of size
    // one.
    if (this.steps.isEmpty()) {
        return null
    }

    val preparationList = mutableListOf<PreparationItem>()

    preparationList.add(PreparationItem(id = id, name = name))

    return preparationList
}
