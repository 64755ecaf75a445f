package com.bravoria.connectedcooking.ui.cookingitem.filter

/**
 * The values chosen in CookingItemFilterFragment; empty tags and nulls mean no filter.
 */
data class CookingItemFilter(
    val tags: List<Int> = emptyList(),
    val language: String? = null,
    val device: Int? = null,
    val certified: Boolean? = null
)
