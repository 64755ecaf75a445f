@file:JvmName("BaseRecipeDishKt")

package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.bravoria.connectedcooking.ui.hasDoubleValue
import com.bravoria.connectedcooking.ui.hasIntValue

/**
 * Null and empty lists both count as none.
 */
fun BaseRecipeDish.hasIngredients(): Boolean = !(ingredients.isNullOrEmpty())

fun BaseRecipeDish.hasNutritionValues(): Boolean =
    hasIntValue(calories) || hasDoubleValue(carbohydrates) || hasDoubleValue(fat) || hasDoubleValue(protein)


fun Allergen.isMaybePresent(): Boolean = contained.equals("maybe", ignoreCase = true)

/**
 * True for every value except maybe, so traces and unknown values count too.
 */
fun Allergen.isNotMaybePresent(): Boolean = !contained.equals("maybe", ignoreCase = true)

fun Allergen.isPresent(): Boolean = contained.equals("present", ignoreCase = true)

fun Allergen.isPresentInTraces(): Boolean = contained.equals("traces", ignoreCase = true)
