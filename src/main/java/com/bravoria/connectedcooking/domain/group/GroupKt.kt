@file:JvmName("GroupKt")

package com.bravoria.connectedcooking.domain.group

import com.bravoria.connectedcooking.ui.h.e_2

/**
 * The id and name fill the first and third arguments; the second stays null.
 */
fun Group.toSpinnerItem() = e_2(
    id,
    null,
    name
)

fun List<Group>.toSpinnerItems(): List<e_2> = map { group -> group.toSpinnerItem() }
