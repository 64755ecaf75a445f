/*
 * Allergen name with a contained string, read by the isPresent-style extension checks.
 */
package com.bravoria.connectedcooking.domain.cookingItemDetail

class Allergen (
    val name: String,
    val contained: String
)
