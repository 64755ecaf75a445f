/*
 * Holds a Double average, a list of integer ratings, a total and a user value.
 */
package com.bravoria.connectedcooking.domain.rating

data class RatingSummary(
    val avg: Double,
    val ratings: List<Int>,
    val total: Int,
    val user: Int
)
