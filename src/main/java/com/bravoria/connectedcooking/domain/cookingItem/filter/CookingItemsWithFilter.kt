/*
 * Response of the filtered search: the matching items plus nullable certified, device family and
 * locale filter data.
 */
package com.bravoria.connectedcooking.domain.cookingItem.filter

import com.bravoria.connectedcooking.domain.cookingItem.CookingItem

data class CookingItemsWithFilter(
    val certified: Int?,
    val deviceFamilyFilter: List<FilterItemTranslated>?,
    val localeFilter: List<FilterItemTranslated>?,
    val items: List<CookingItem>
)
