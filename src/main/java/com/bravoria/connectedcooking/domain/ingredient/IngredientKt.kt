@file:JvmName("IngredientKt")

package com.bravoria.connectedcooking.domain.ingredient

import com.bravoria.connectedcooking.ui.hasNonZeroValue

/**
 * Each of the eight values goes through hasNonZeroValue, and a single match is enough to return
 * true.
 */
fun Ingredient.hasNutritionValues() =
        hasNonZeroValue(saturatedFattyAcidsGram) || hasNonZeroValue(sugarGram) || hasNonZeroValue(saltGram) ||
        hasNonZeroValue(polyunsaturatedFattyAcidsGram) || hasNonZeroValue(calories) || hasNonZeroValue(carbohydrates) ||
        hasNonZeroValue(fat) || hasNonZeroValue(protein)

fun Ingredient.hasSaltOrSugar() = hasNonZeroValue(saltGram) || hasNonZeroValue(sugarGram)

/**
 * Only the two fatty-acid fields are checked.
 */
fun Ingredient.hasSattyAcids() = hasNonZeroValue(polyunsaturatedFattyAcidsGram) || hasNonZeroValue(saturatedFattyAcidsGram)
