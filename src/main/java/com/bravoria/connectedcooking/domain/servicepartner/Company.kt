/*
 * Holds a company read from JSON and turns one company, or a list of them, into spinner entries
 * keyed by the company id.
 */
package com.bravoria.connectedcooking.domain.servicepartner

import com.bravoria.connectedcooking.ui.filter.spinner.SpinnerItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Company (val id: Int,
                    val name: String)

/**
 * The middle SpinnerItem argument is always null for companies.
 */
fun Company.toSpinnerItem(): SpinnerItem = SpinnerItem(
    this.id,
    null,
    this.name
)

/**
 * Keeps the list order, and an empty list gives an empty result.
 */
fun List<Company>.toSpinnerItems(): List<SpinnerItem> {
    val list = mutableListOf<SpinnerItem>()
    this.forEach {
        list.add(it.toSpinnerItem())
    }
    return list
}
