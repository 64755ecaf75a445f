package com.bravoria.connectedcooking.domain.basket

import com.bravoria.connectedcooking.domain.cookingItem.CookingItem

/**
 * The arguments are positional, so they must follow CookingItem's constructor order. id is widened
 * to Long.
 */
fun CookingProgramReference.toCookingItem(): CookingItem {
    return CookingItem(
            id.toLong(),
            null,
            name,
            "cookingProgram",
            emptyList(),
            listOf(deviceFamilyId),
            false,
            false
    )
}
