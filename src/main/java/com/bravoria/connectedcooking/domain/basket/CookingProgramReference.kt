/*
 * Holds one child cooking program of a basket and converts it into a CookingItem typed
 * "cookingProgram", with its id widened to Long and its single device family wrapped in a list.
 */
package com.bravoria.connectedcooking.domain.basket

import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CookingProgramReference(
    val id: Int,
    val name: String,
    val deviceFamilyId: Int,
    val copyOf: Int?,
    val thumbnailUrl: String?,
    val type: String
)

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
