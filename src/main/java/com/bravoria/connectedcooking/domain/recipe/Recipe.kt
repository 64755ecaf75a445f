package com.bravoria.connectedcooking.domain.recipe

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseRecipeDish
import com.bravoria.connectedcooking.domain.cookingItemDetail.BasicIngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.IngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated RecipeJsonAdapter reads and writes this class. Arguments go to BaseRecipeDish
 * by position, so their order must follow its parameter list: imageUrl comes before name, and tags
 * comes after submittable. The last two arguments are the fixed type "recipe" and ratingSummary.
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
