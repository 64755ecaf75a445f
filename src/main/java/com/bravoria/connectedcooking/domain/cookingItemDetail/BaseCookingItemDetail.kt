package com.bravoria.connectedcooking.domain.cookingItemDetail

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.rating.RatingSummary

/**
 * BaseCookingItemDetail implements the base information which is same for recipe and dish.
 * It also adds a type variable to identify what type the
 * objects have (recipe / dish)
 * for easier handling of the two different types
 */
open class BaseCookingItemDetail(
    val id: Int,
    val name: String,
    val description: String?,
    val createdBy: String,
    val createdDate: String,
    val fat: Double?,
    val protein: Double?,
    val calories: Int?,
    val carbohydrates: Double?,
    val lastModifiedBy: String,
    val lastModifiedDate: String,
    val editable: Boolean,
    val publishable: Boolean,
    val status: String,
    val submittable: Boolean,
    val tags: List<CookingItemTag>,
    val allergens: List<Allergen>?,
    val type:String = "", // Adds a type description that a object can be easier identified as a dish or recipe and so on.
    var ratingSummary: RatingSummary? = null
)
