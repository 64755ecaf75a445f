/*
 * Adds image URL and ingredients to the shared detail fields, plus checks for ingredients,
 * nutrition values and allergen levels.
 */
package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.bravoria.connectedcooking.ui.hasDoubleValue
import com.bravoria.connectedcooking.ui.hasIntValue

/**
 * Other arguments pass straight to BaseCookingItemDetail in order; type defaults to an empty
 * string, while ratingSummary must be given even when null.
 */
open class BaseRecipeDish(id:Int, createdBy:String, createdDate:String, lastModifiedBy:String, lastModifiedDate:String, description:String?, val imageUrl:String?, name:String, allergens:List<Allergen>?, val ingredients: List<IngredientQuantity>?, calories:Int?, carbohydrates:Double?, editable:Boolean, fat:Double?, protein:Double?, publishable:Boolean, status:String, submittable:Boolean, tags:List<CookingItemTag>, type:String = "", ratingSummary: RatingSummary?) : BaseCookingItemDetail(id, name, description, createdBy, createdDate, fat, protein, calories, carbohydrates, lastModifiedBy, lastModifiedDate, editable, publishable, status, submittable, tags, allergens, type, ratingSummary)

/**
 * Both null and an empty list count as no ingredients.
 */
fun BaseRecipeDish.hasIngredients(): Boolean = !(ingredients.isNullOrEmpty())

/**
 * True as soon as any one of the four values passes its check.
 */
fun BaseRecipeDish.hasNutritionValues(): Boolean =
    hasIntValue(calories) || hasDoubleValue(carbohydrates) || hasDoubleValue(fat) || hasDoubleValue(protein)


fun Allergen.isMaybePresent(): Boolean = contained.equals("maybe", ignoreCase = true)

/**
 * Unlike isPresent, this is true for any contained value except maybe, including present, traces
 * or unknown text.
 */
fun Allergen.isNotMaybePresent(): Boolean = !contained.equals("maybe", ignoreCase = true)

fun Allergen.isPresent(): Boolean = contained.equals("present", ignoreCase = true)

fun Allergen.isPresentInTraces(): Boolean = contained.equals("traces", ignoreCase = true)
