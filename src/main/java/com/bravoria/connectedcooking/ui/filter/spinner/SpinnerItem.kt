package com.bravoria.connectedcooking.ui.filter.spinner

import androidx.annotation.StringRes

/**
 * An entry of a filter spinner (groups, companies). Items from the server carry their name and
 * no stringId; an entry such as "all" can carry a string resource instead. An id of 0 or less
 * means no filter.
 */
data class SpinnerItem(
    val id: Int,
    @StringRes val stringId: Int?,
    val name: String?
) {
    /**
     * ArrayAdapter shows toString; an item labelled only by stringId shows "".
     */
    override fun toString(): String = name ?: ""
}
