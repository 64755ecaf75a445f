/*
 * Holds the Group model, with a Moshi-generated adapter, and converts groups to SpinnerItems.
 */
package com.bravoria.connectedcooking.domain.group

import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Group(val id: Int, val name: String)

/**
 * The middle SpinnerItem argument is always null.
 */
fun Group.toSpinnerItem() = SpinnerItem(
    id,
    null,
    name
)

fun List<Group>.toSpinnerItems(): List<SpinnerItem> = map { group -> group.toSpinnerItem() }
