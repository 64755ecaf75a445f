/*
 * Builds the list of item-type filter options shown to the user, each a KeyedItem with an id, a
 * key and a string resource. getAll always starts with the shared typeAll entry. It then adds the
 * dish, cooking program, ingredient, recipe and cookbook entries only when the AuthorityUseCase
 * grants the matching permission. The inspiration space checks the "_G" variants of those
 * permissions, and every other space checks the plain ones. Outside inspiration a basket entry is
 * also added. The key constants are the values other code compares against; for example,
 * CookingItemDataSource leaves the type query parameter out for TYPE_KEY_ALL.
 */
package com.bravoria.connectedcooking.domain.cookingItem

import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase
import com.bravoria.connectedcooking.ui.common.KeyedItem

class CookingItemType(
    id: Int,
    key: String,
    stringId: Int
) : KeyedItem(id, key, stringId) {
    companion object {
        /**
         * CookingItemDataSource and CookingItemFilterUseCase leave the type filter out of the
         * query for this key.
         */
        const val TYPE_KEY_ALL = "all"

        const val TYPE_KEY_DISH = "dish"
        const val TYPE_KEY_COOKINGPROGRAM = "cookingProgram"
        const val TYPE_KEY_INGREDIENT = "ingredient"
        const val TYPE_KEY_RECIPE = "recipe"
        /**
         * Key of the single combined recipe entry that getAll builds; getAll never adds an entry
         * with TYPE_KEY_RECIPE or TYPE_KEY_BASIC_RECIPE.
         */
        const val TYPE_KEY_ALL_RECIPE = "allrecipe"
        const val TYPE_KEY_BASIC_RECIPE = "basicRecipe"
        const val TYPE_KEY_COOKBOOK = "cookbook"
        const val TYPE_KEY_BASKET = "basket"

        /**
         * Returns a new list on each call, always in the fixed order all, dish, cooking program,
         * ingredient, recipe, cookbook, basket, with ungranted entries skipped. Ids therefore
         * match list positions only when nothing is skipped. For example, without the dish
         * permission the cooking program entry (id 2) sits at index 1. The space argument is
         * compared as a plain string against CookingItemSpace.SPACE_KEY_INSPIRATION.
         */
        fun getAll(authorityUseCase: AuthorityUseCase, space: String): List<CookingItemType> {
            val all = arrayListOf<CookingItemType>()

            all.add(typeAll)

            // Inspiration checks only the "_G" permissions; holding VIEW_TYPE_DISH alone does not
            // show the dish entry here.
            if (space == CookingItemSpace.SPACE_KEY_INSPIRATION) {
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_DISH_G)) {
                    all.add(
                        CookingItemType(
                            id = 1,
                            key = TYPE_KEY_DISH,
                            stringId = R.string.cooking_item_type_dish
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_COOKING_PROGRAM_G)) {
                    all.add(
                        CookingItemType(
                            id = 2,
                            key = TYPE_KEY_COOKINGPROGRAM,
                            stringId = R.string.cooking_item_type_cookingprogram
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_INGREDIENT_G)) {
                    all.add(
                        CookingItemType(
                            id = 3,
                            key = TYPE_KEY_INGREDIENT,
                            stringId = R.string.cooking_item_type_ingredient
                        )
                    )
                }
                // One entry stands for both recipe kinds, so it appears once when either
                // permission is held, including when both are.
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_RECIPE_G) || authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_BASIC_RECIPE_G)) {
                    all.add(
                        CookingItemType(
                            id = 4,
                            key = TYPE_KEY_ALL_RECIPE,
                            stringId = R.string.cooking_item_type_recipe
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_COOKBOOK_G)) {
                    all.add(
                        CookingItemType(
                            id = 5,
                            key = TYPE_KEY_COOKBOOK,
                            stringId = R.string.cooking_item_type_cookbook
                        )
                    )
                }
                //Basket is not valid for inspiration, so not needed to be checked
            } else {
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_DISH)) {
                    all.add(
                        CookingItemType(
                            id = 1,
                            key = TYPE_KEY_DISH,
                            stringId = R.string.cooking_item_type_dish
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_COOKING_PROGRAM)) {
                    all.add(
                        CookingItemType(
                            id = 2,
                            key = TYPE_KEY_COOKINGPROGRAM,
                            stringId = R.string.cooking_item_type_cookingprogram
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_INGREDIENT)) {
                    all.add(
                        CookingItemType(
                            id = 3,
                            key = TYPE_KEY_INGREDIENT,
                            stringId = R.string.cooking_item_type_ingredient
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_RECIPE) || authorityUseCase.hasAuthority(
                        Authorities.VIEW_TYPE_BASIC_RECIPE
                    )
                ) {
                    all.add(
                        CookingItemType(
                            id = 4,
                            key = TYPE_KEY_ALL_RECIPE,
                            stringId = R.string.cooking_item_type_recipe
                        )
                    )
                }
                if (authorityUseCase.hasAuthority(Authorities.VIEW_TYPE_COOKBOOK)) {
                    all.add(
                        CookingItemType(
                            id = 5,
                            key = TYPE_KEY_COOKBOOK,
                            stringId = R.string.cooking_item_type_cookbook
                        )
                    )
                }
                // Basket is added for every space other than inspiration, with no authority check,
                // so it is always the last entry there.
                all.add(
                    CookingItemType(
                        id = 6,
                        key = TYPE_KEY_BASKET,
                        stringId = R.string.cooking_item_type_basket
                    )
                )
            }

            return all
        }

        /**
         * One shared instance (id 0), so every list returned by getAll holds this same object as
         * its first element.
         */
        val typeAll = CookingItemType(
            id = 0,
            key = TYPE_KEY_ALL,
            stringId = R.string.cooking_item_type_all
        )
    }
}
