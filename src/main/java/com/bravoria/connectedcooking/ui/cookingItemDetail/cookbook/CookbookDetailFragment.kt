/*
 * Cookbook detail: its image if any and one clickable list of its recipes followed by its dishes.
 * Each row opens its own detail screen, and a rating section goes through the cookbook rate call.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail.cookbook

import android.widget.LinearLayout
import com.bravoria.connectedcooking.domain.cookbook.Cookbook
import com.bravoria.connectedcooking.domain.cookbook.CookbookUseCase
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.CookingItemType
import com.bravoria.connectedcooking.ui.cookingItemDetail.CookingItemDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.addImages
import com.bravoria.connectedcooking.ui.cookingItemDetail.openCookingItemDetail
import com.bravoria.connectedcooking.ui.cookingItemDetail.withItemId
import org.koin.android.ext.android.inject

class CookbookDetailFragment : CookingItemDetailFragment<Cookbook>() {

    private val cookbookUseCase: CookbookUseCase by inject()

    /**
     * Because this is set, the base adds a rating section.
     */
    override val rate get() = cookbookUseCase::rate

    override fun load(id: Long) = cookbookUseCase.getCookbook(id)

    /**
     * Only id, name and type are passed; openCookingItemDetail and the adapter's diff both go by
     * the type string.
     */
    private fun toCookingItem(id: Int, name: String, type: String) =
        CookingItem(id.toLong(), null, name, type, null, null, false, false)

    override fun showItem(sections: LinearLayout, item: Cookbook) {
        sections.addImages(listOfNotNull(item.imageUrl))
        // Null lists count as empty, so a cookbook with neither gives an empty list.
        val items = item.recipes.orEmpty().map { toCookingItem(it.id, it.name, CookingItemType.TYPE_KEY_RECIPE) } +
                item.dishes.orEmpty().map { toCookingItem(it.id, it.name, CookingItemType.TYPE_KEY_DISH) }
        addCookingItems(sections, items) { openCookingItemDetail(it) }
    }

    companion object {
        fun newInstance(id: Long) = CookbookDetailFragment().withItemId(id)
    }
}
