@file:JvmName("GroupKt")

package com.bravoria.connectedcooking.domain.group

import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem

/**
 * The id and name fill the first and third arguments; the second stays null.
 */
fun Group.toSpinnerItem() = SpinnerItem(
    id,
    null,
    name
)

fun List<Group>.toSpinnerItems(): List<SpinnerItem> = map { group -> group.toSpinnerItem() }
