/*
 * Basket detail: the basket image if any, its cooking programs as a plain, non-clickable list,
 * then the program screenshots.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail.basket

import android.widget.LinearLayout
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.basket.Basket
import com.bravoria.connectedcooking.domain.basket.BasketUseCase
import com.bravoria.connectedcooking.domain.basket.toCookingItem
import com.bravoria.connectedcooking.ui.cookingItemDetail.CookingItemDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.addImages
import com.bravoria.connectedcooking.ui.cookingItemDetail.addTitle
import com.bravoria.connectedcooking.ui.cookingItemDetail.withItemId
import org.koin.android.ext.android.inject

/**
 * Without a rate override, baskets get no rating section.
 */
class BasketDetailFragment : CookingItemDetailFragment<Basket>() {

    private val basketUseCase: BasketUseCase by inject()

    override fun load(id: Long) = basketUseCase.getBasket(id)

    override fun showItem(sections: LinearLayout, item: Basket) {
        sections.addImages(listOfNotNull(item.imageUrl))
        sections.addTitle(R.string.cooking_item_type_cookingprogram)
        // With no click handler, the program rows stay plain text; a null program list shows only
        // the title.
        addCookingItems(sections, item.childCookingPrograms.orEmpty().map { it.toCookingItem() })
        // addImages accepts null, so a basket without screenshots adds nothing here.
        sections.addImages(item.programScreenshots)
    }

    companion object {
        fun newInstance(id: Long) = BasketDetailFragment().withItemId(id)
    }
}
