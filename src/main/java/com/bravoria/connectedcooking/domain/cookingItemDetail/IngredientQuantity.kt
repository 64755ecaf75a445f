package com.bravoria.connectedcooking.domain.cookingItemDetail

/**
 * An ingredient with its quantity in a recipe, a dish or a step: the same fields, JSON and
 * Parcel form as BasicIngredientQuantity.
 */
typealias IngredientQuantity = BasicIngredientQuantity
