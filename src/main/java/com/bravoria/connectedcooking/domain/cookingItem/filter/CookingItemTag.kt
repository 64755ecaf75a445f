package com.bravoria.connectedcooking.domain.cookingItem.filter

/**
 * Datamodel for a tag
 * (category for cooking items)
 *
 * @property id the unique id of the tag
 * @property name the name/title of the tag
 * @property global tells if tag is a global tag
 */
data class CookingItemTag(
    val id: Int,
    val name: String,
    val global: Boolean
) {
    /**
     * Output matches the generated data class format, e.g. CookingItemTag(id=3, name=Fish,
     * global=false).
     */
    override fun toString(): String {
        return "CookingItemTag(id=$id, name=$name, global=$global)"
    }
}
