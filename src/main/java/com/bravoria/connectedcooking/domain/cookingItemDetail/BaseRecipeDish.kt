package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.rating.RatingSummary

/**
 * Adds imageUrl and ingredients; every other argument goes straight to BaseCookingItemDetail, and
 * ratingSummary has no default here, so callers must pass it, even as null.
 */
open class BaseRecipeDish(id:Int, createdBy:String, createdDate:String, lastModifiedBy:String, lastModifiedDate:String, description:String?, val imageUrl:String?, name:String, allergens:List<Allergen>?, val ingredients: List<IngredientQuantity>?, calories:Int?, carbohydrates:Double?, editable:Boolean, fat:Double?, protein:Double?, publishable:Boolean, status:String, submittable:Boolean, tags:List<CookingItemTag>, type:String = "", ratingSummary: RatingSummary?) : BaseCookingItemDetail(id, name, description, createdBy, createdDate, fat, protein, calories, carbohydrates, lastModifiedBy, lastModifiedDate, editable, publishable, status, submittable, tags, allergens, type, ratingSummary)
