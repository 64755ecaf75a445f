package com.bravoria.connectedcooking.domain.servicepartner

import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem

/**
 * For companies the middle SpinnerItem argument is always null.
 */
fun Company.toSpinnerItem(): SpinnerItem = SpinnerItem(
    this.id,
    null,
    this.name
)

fun List<Company>.toSpinnerItems(): List<SpinnerItem> {
    val list = mutableListOf<SpinnerItem>()
    this.forEach {
        list.add(it.toSpinnerItem())
    }
    return list
}
