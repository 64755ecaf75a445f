package com.bravoria.connectedcooking.domain.cookingItem

import android.content.Context

import com.bravoria.connectedcooking.R

import kotlin.text.equals

/**
 * True only when at least one family id is 1, 2, 15 or 16; a null or empty list gives false.
 */
fun CookingItem.hasDeviceIcons(): Boolean {
    val deviceFamilies = listOf(1, 2, 15, 16)
    return hasDeviceFamilyIds() && deviceFamilyIds!!.any { deviceFamilies.contains(it) }
}
fun CookingItem.hasDeviceFamilyIds(): Boolean {
    return deviceFamilyIds != null && deviceFamilyIds.isNotEmpty()
}
fun CookingItem.hasCookingProgramIds(): Boolean {
    return cookingProgramIds != null && cookingProgramIds.isNotEmpty()
}
/**
 * A recipe named "Soup" with three program ids gives "Soup (3 <plural label>)"; exactly one id
 * uses the singular label. Every other item shows just its name.
 */
fun CookingItem.getCartText(context: Context): String {
    return if (this.isRecipe() && hasCookingProgramIds()) {
        val stringId =
                if (this.cookingProgramIds!!.size == 1) R.string.cookingprogram
                else R.string.cooking_item_type_cookingprogram
        String.format("%s (%d %s)", this.name, this.cookingProgramIds.size, context.getString(stringId))
    } else this.name
}
fun CookingItem.shouldHaveCartIcon() = rolloutable
/**
 * Type checks ignore case, so "BASKET" and "basket" both match.
 */
fun CookingItem.isBasket() =
        type.equals("basket", ignoreCase = true)

fun CookingItem.isBasicRecipe() =
    type.equals("basicRecipe", ignoreCase = true)
fun CookingItem.isCookbook() =
        type.equals("cookbook", ignoreCase = true)
fun CookingItem.isIngredient() =
        type.equals("ingredient", ignoreCase = true)
fun CookingItem.isRecipe() =
        type.equals("recipe", ignoreCase = true)
fun CookingItem.isDish() =
    type.equals("dish", ignoreCase = true)
fun CookingItem.isCookingProgram() =
    type.equals("cookingProgram", ignoreCase = true)
