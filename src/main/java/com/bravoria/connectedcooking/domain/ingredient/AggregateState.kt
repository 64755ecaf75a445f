/*
 * Three ingredient states, each read and written by Moshi under its lowercase JSON name.
 */
package com.bravoria.connectedcooking.domain.ingredient

import com.squareup.moshi.Json

enum class AggregateState {
    @Json(name = "liquid")
    LIQUID,
    @Json(name = "solid")
    SOLID,
    @Json(name = "frozen")
    FROZEN
}
