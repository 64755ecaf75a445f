package com.bravoria.connectedcooking.domain.dish

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseRecipeDish
import com.bravoria.connectedcooking.domain.cookingItemDetail.IngredientQuantity
import com.bravoria.connectedcooking.domain.cookingItemDetail.RecipeReference
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only recipes is a Dish property; every other argument is handed to BaseRecipeDish, with the
 * fixed type "dish". The JSON names carbohydratesGram, fatGram and proteinGram are mapped to
 * carbohydrates, fat and protein. The nutrition values, description, imageUrl, allergens,
 * ingredients and ratingSummary may be null.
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
