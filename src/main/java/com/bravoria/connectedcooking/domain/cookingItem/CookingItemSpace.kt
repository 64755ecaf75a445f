/*
 * Defines the cooking item spaces a user can choose from, each with an id, key and string
 * resource. getAll always returns inspiration and company, in that order, and adds myspace as the
 * third entry only when AuthorityUseCase reports the COOKING_SPACE_MYSPACE authority.
 */
package com.bravoria.connectedcooking.domain.cookingItem

import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.session.authorities.Authorities
import com.bravoria.connectedcooking.domain.session.authorities.AuthorityUseCase
import com.bravoria.connectedcooking.ui.common.KeyedItem

class CookingItemSpace(id: Int, key: String, stringId: Int) : KeyedItem(id, key, stringId) {

    companion object {
        const val SPACE_KEY_INSPIRATION = "inspiration"
        const val SPACE_KEY_COMPANY = "company"
        const val SPACE_KEY_MYSPACE = "myspace"

        fun getAll(authorityUseCase: AuthorityUseCase): List<CookingItemSpace> {
            return arrayListOf<CookingItemSpace>().apply {
                add(CookingItemSpace(1, SPACE_KEY_INSPIRATION, R.string.cooking_item_space_inspiration))
                add(CookingItemSpace(2, SPACE_KEY_COMPANY, R.string.cooking_item_space_company))
                // The authority is checked on every call, so the list reflects the user's
                // authorities at that moment.
                if (authorityUseCase.hasAuthority(Authorities.COOKING_SPACE_MYSPACE)) add(
                    CookingItemSpace(
                        3, SPACE_KEY_MYSPACE, R.string.cooking_item_space_myspace)
                )
        } }
    }
}
