/*
 * Lists the three rating kinds: recipe, dish and cookbook.
 */
package com.bravoria.connectedcooking.domain.rating

enum class RatingType {
    RECIPE, DISH, COOKBOOK
}
