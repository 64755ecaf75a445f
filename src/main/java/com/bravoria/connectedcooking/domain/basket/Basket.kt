/*
 * Describes a basket as returned by the basket API, combining the shared cooking item detail
 * fields with basket-specific ones such as its device family, child cooking program references,
 * screenshots and image URLs. It passes null for the description and all nutrition fields of the
 * base class and fixes the type to "basket".
 */
package com.bravoria.connectedcooking.domain.basket

import com.bravoria.connectedcooking.domain.cookingItem.filter.CookingItemTag
import com.bravoria.connectedcooking.domain.cookingItemDetail.BaseCookingItemDetail
import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this class through BasketJsonAdapter, which also sets ratingSummary after
 * construction because it is not a constructor parameter here.
 */
@JsonClass(generateAdapter = true)
class Basket(
    id: Int,
    createdBy: String,
    createdDate: String,
    lastModifiedBy: String,
    lastModifiedDate: String,
    name: String,
    val deviceFamilyId: Int,
    status: String,
    submittable: Boolean,
    publishable: Boolean,
    editable: Boolean,
    val deletable: Boolean?,
    val downloadable: Boolean,
    val childCookingPrograms: List<CookingProgramReference>?,
    val programScreenshots: List<String>?,
    val locale: String,
    val imageUrl: String?,
    val thumbnailUrl: String?,
    tags: List<CookingItemTag>
) : BaseCookingItemDetail(
    id = id,
    name = name,
    createdBy = createdBy,
    createdDate = createdDate,
    lastModifiedBy = lastModifiedBy,
    lastModifiedDate = lastModifiedDate,
    editable = editable,
    publishable = publishable,
    status = status,
    submittable = submittable,
    tags = tags,
    description = null, fat = null, protein = null, calories = null, carbohydrates = null, allergens = null,
    type = "basket"
)
