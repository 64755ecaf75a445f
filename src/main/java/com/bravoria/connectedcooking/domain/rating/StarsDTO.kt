/*
 * Carries a single integer star value as a data transfer object.
 */
package com.bravoria.connectedcooking.domain.rating

data class StarsDTO(
    val stars: Int
)
