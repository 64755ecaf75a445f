/*
 * One filter option: key, display label, count and nullable preselected flag.
 */
package com.bravoria.connectedcooking.domain.cookingItem.filter

class FilterItemTranslated(
    val count: Int,
    val key: String,
    val label: String,
    val preselected: Boolean?
)
