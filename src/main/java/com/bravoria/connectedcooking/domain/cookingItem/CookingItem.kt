/*
 * Describes one catalogue entry decoded from JSON and adds helpers that classify it by its type
 * string and build its cart label. Type checks ignore case, so "Recipe" and "recipe" both match.
 * isAddedToCart is declared in the body rather than the constructor, so it is left out of equals,
 * hashCode and copy and starts as false.
 */
package com.bravoria.connectedcooking.domain.cookingItem

import android.content.Context
import com.bravoria.connectedcooking.R
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.text.equals

@JsonClass(generateAdapter = true)
data class CookingItem(
    @Json(name = "id") val id: Long,
    @Json(name = "imageUrl") val imageUrl: String?,
    @Json(name = "name") val name: String,
    @Json(name = "type") val type: String,
    @Json(name = "cookingProgramIds") val cookingProgramIds: List<Int>?,
    @Json(name = "deviceFamilyIds") val deviceFamilyIds: List<Int>?,
    @Json(name = "certified") val certified: Boolean,
    val rolloutable: Boolean,
    val avgRating: Double? = null
) {
    var isAddedToCart: Boolean = false
}

fun CookingItem.hasDeviceIcons(): Boolean {
    val deviceFamilies = listOf(1, 2, 15, 16)
    // True only when the ids list is non-null, non-empty and holds at least one of the four listed
    // values; the first check guards the !! that follows.
    return hasDeviceFamilyIds() && deviceFamilyIds!!.any { deviceFamilies.contains(it) }
}
fun CookingItem.hasDeviceFamilyIds(): Boolean {
    return deviceFamilyIds != null && deviceFamilyIds.isNotEmpty()
}
fun CookingItem.hasCookingProgramIds(): Boolean {
    return cookingProgramIds != null && cookingProgramIds.isNotEmpty()
}
/**
 * Only a recipe with program ids gets a count: ids [3, 7] on "Soup" give "Soup (2 …)" with
 * cooking_item_type_cookingprogram, while exactly one id picks R.string.cookingprogram; any other
 * item returns its name alone.
 */
fun CookingItem.getCartText(context: Context): String {
    return if (this.isRecipe() && hasCookingProgramIds()) {
        val stringId =
                if (this.cookingProgramIds!!.size == 1) R.string.cookingprogram
                else R.string.cooking_item_type_cookingprogram
        String.format("%s (%d %s)", this.name, this.cookingProgramIds.size, context.getString(stringId))
    } else this.name
}
/**
 * The cart icon depends only on rolloutable, not on the item's type.
 */
fun CookingItem.shouldHaveCartIcon() = rolloutable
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
