/*
 * Models one ingredient as a Moshi-mapped class: seven fields of its own for weights, group and
 * extra nutrition, plus the shared item fields handed to BaseCookingItemDetail with type fixed to
 * "ingredient". The three extension functions only read properties and tell callers whether any
 * value in a given group of nutrition values passes hasNonZeroValue.
 */
package com.bravoria.connectedcooking.domain.ingredient

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.Allergen
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseCookingItemDetail
import com.bravoria.connectedcooking.ui.hasNonZeroValue
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The fields up to sugarGram belong to Ingredient. The rest are passed to BaseCookingItemDetail.
 * Carbohydrates, fat and protein come from the JSON keys carbohydratesGram, fatGram and
 * proteinGram. type is always "ingredient" here. grossWeight and groupId are required,
 * while netWeight may be null.
 */
@JsonClass(generateAdapter = true)
class Ingredient (
        val grossWeight: Int,
        val groupId: Int,
        val netWeight: Int?,
        val polyunsaturatedFattyAcidsGram: Double?,
        val saltGram: Double?,
        val saturatedFattyAcidsGram: Double?,
        val sugarGram: Double?,

        id: Int,
        lastModifiedBy: String,
        lastModifiedDate: String,
        name: String,
        calories: Int?,
        @Json(name = "carbohydratesGram") carbohydrates: Double?,
        createdBy: String,
        createdDate: String,
        description: String?,
        editable: Boolean,
        @Json(name = "fatGram") fat: Double?,
        allergens: List<Allergen>?,
        @Json(name = "proteinGram") protein: Double?,
        publishable: Boolean,
        status: String,
        submittable: Boolean,
        tags: List<CookingItemTag>
): BaseCookingItemDetail(
        id,
        name,
        description,
        createdBy,
        createdDate,
        fat,
        protein,
        calories,
        carbohydrates,
        lastModifiedBy,
        lastModifiedDate,
        editable,
        publishable,
        status,
        submittable,
        tags,
        allergens,
        type = "ingredient")

/**
 * Covers all eight nutrition values: the four that Ingredient adds, plus calories, carbohydrates,
 * fat and protein, which are read from BaseCookingItemDetail; the || chain stops at the first
 * value that hasNonZeroValue accepts.
 */
fun Ingredient.hasNutritionValues() =
        hasNonZeroValue(saturatedFattyAcidsGram) || hasNonZeroValue(sugarGram) || hasNonZeroValue(saltGram) ||
        hasNonZeroValue(polyunsaturatedFattyAcidsGram) || hasNonZeroValue(calories) || hasNonZeroValue(carbohydrates) ||
        hasNonZeroValue(fat) || hasNonZeroValue(protein)

/**
 * Looks only at salt and sugar, so an ingredient with calories but no salt or sugar gives false.
 */
fun Ingredient.hasSaltOrSugar() = hasNonZeroValue(saltGram) || hasNonZeroValue(sugarGram)

/**
 * Checks both fatty-acid fields but not total fat, which only hasNutritionValues considers.
 */
fun Ingredient.hasFattyAcids() = hasNonZeroValue(polyunsaturatedFattyAcidsGram) || hasNonZeroValue(saturatedFattyAcidsGram)
