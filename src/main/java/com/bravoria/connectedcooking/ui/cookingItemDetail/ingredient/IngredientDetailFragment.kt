/*
 * Ingredient detail: weights, then nutrition with optional salt, sugar and fatty acid rows, then
 * allergens. It has no rate call, so there is no rating section.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail.ingredient

import android.widget.LinearLayout
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.ingredient.Ingredient
import com.bravoria.connectedcooking.domain.ingredient.IngredientUseCase
import com.bravoria.connectedcooking.domain.ingredient.hasNutritionValues
import com.bravoria.connectedcooking.domain.ingredient.hasSaltOrSugar
import com.bravoria.connectedcooking.domain.ingredient.hasFattyAcids
import com.bravoria.connectedcooking.ui.cookingItemDetail.CookingItemDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.addAllergens
import com.bravoria.connectedcooking.ui.cookingItemDetail.addNutrition
import com.bravoria.connectedcooking.ui.cookingItemDetail.addTitle
import com.bravoria.connectedcooking.ui.cookingItemDetail.addValue
import com.bravoria.connectedcooking.ui.cookingItemDetail.withItemId
import org.koin.android.ext.android.inject

class IngredientDetailFragment : CookingItemDetailFragment<Ingredient>() {

    private val ingredientUseCase: IngredientUseCase by inject()

    override fun load(id: Long) = ingredientUseCase.getIngredient(id)

    override fun showItem(sections: LinearLayout, item: Ingredient) {
        // The weights title always appears; a weight that is null or 0 gets no row, so with both
        // missing the title stands alone.
        sections.addTitle(R.string.detail_weights)
        sections.addValue(R.string.detail_gross_weight, item.grossWeight)
        sections.addValue(R.string.detail_net_weight, item.netWeight)
        if (item.hasNutritionValues()) {
            sections.addNutrition(item)
            // Salt, sugar and fatty acid rows appear only inside the nutrition block, so when
            // hasNutritionValues is false they stay hidden even if set.
            if (item.hasSaltOrSugar()) {
                // Each pair shares one check, but addValue still drops a value that is 0: salt 1.2
                // with sugar 0 shows salt alone.
                sections.addValue(R.string.detail_salt, item.saltGram)
                sections.addValue(R.string.detail_sugar, item.sugarGram)
            }
            if (item.hasFattyAcids()) {
                sections.addValue(R.string.detail_saturated_fatty_acids, item.saturatedFattyAcidsGram)
                sections.addValue(R.string.detail_polyunsaturated_fatty_acids, item.polyunsaturatedFattyAcidsGram)
            }
        }
        sections.addAllergens(item.allergens)
    }

    companion object {
        fun newInstance(id: Long) = IngredientDetailFragment().withItemId(id)
    }
}
