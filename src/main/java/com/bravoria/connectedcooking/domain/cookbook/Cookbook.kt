package com.bravoria.connectedcooking.domain.cookbook

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseCookingItemDetail
import com.bravoria.connectedcooking.domain.cookingItemDetail.DishReference
import com.bravoria.connectedcooking.domain.cookingItemDetail.RecipeReference
import com.bravoria.connectedcooking.domain.rating.RatingSummary
import com.squareup.moshi.JsonClass

/**
 * Moshi generates CookbookJsonAdapter from this class. Parameters without val go only to
 * BaseCookingItemDetail. type is always "cookbook" and never comes from JSON. recipes and
 * dishes stay null when absent, unlike tags, which is required.
 */
@JsonClass(generateAdapter = true)
class Cookbook(
    id: Int,
    createdBy: String,
    createdDate: String,
    lastModifiedBy: String,
    lastModifiedDate: String,
    name: String,
    status: String,
    submittable: Boolean,
    publishable: Boolean,
    editable: Boolean,
    val copyable: Boolean?,
    val imageUrl: String?,
    val thumbnailUrl: String?,
    description: String?,
    tags: List<CookingItemTag>,
    val recipes: List<RecipeReference>?,
    val dishes: List<DishReference>?,
    ratingSummary: RatingSummary?
) : BaseCookingItemDetail(
    id = id,
    name = name,
    description = description,
    createdBy = createdBy,
    createdDate = createdDate,
    lastModifiedBy = lastModifiedBy,
    lastModifiedDate = lastModifiedDate,
    editable = editable,
    publishable = publishable,
    status = status,
    submittable = submittable,
    tags = tags,
    fat = null, protein = null, calories = null, carbohydrates = null, allergens = null,
    type = "cookbook",
    ratingSummary = ratingSummary
)
