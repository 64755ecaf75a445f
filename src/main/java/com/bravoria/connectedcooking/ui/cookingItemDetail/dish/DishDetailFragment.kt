/*
 * Dish detail: image, ingredients, nutrition, allergens and recipe names come first. Then a
 * preparation block follows, whose rows open step lists through the hosting CookingItemDetailView.
 * Last comes a rating through the dish rate call.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail.dish

import android.widget.LinearLayout
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItemDetail.hasIngredients
import com.bravoria.connectedcooking.domain.cookingItemDetail.hasNutritionValues
import com.bravoria.connectedcooking.domain.dish.Dish
import com.bravoria.connectedcooking.domain.dish.DishUseCase
import com.bravoria.connectedcooking.domain.dish.getPreparationSteps
import com.bravoria.connectedcooking.domain.dish.getRecipePreparationItems
import com.bravoria.connectedcooking.domain.dish.getRecipeSteps
import com.bravoria.connectedcooking.ui.cookingItemDetail.CookingItemDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.CookingItemDetailView
import com.bravoria.connectedcooking.ui.cookingItemDetail.addAllergens
import com.bravoria.connectedcooking.ui.cookingItemDetail.addImages
import com.bravoria.connectedcooking.ui.cookingItemDetail.addNutrition
import com.bravoria.connectedcooking.ui.cookingItemDetail.addRow
import com.bravoria.connectedcooking.ui.cookingItemDetail.addSection
import com.bravoria.connectedcooking.ui.cookingItemDetail.addTitle
import com.bravoria.connectedcooking.ui.cookingItemDetail.withItemId
import org.koin.android.ext.android.inject

class DishDetailFragment : CookingItemDetailFragment<Dish>() {

    private val dishUseCase: DishUseCase by inject()

    /**
     * Because this is set, the base adds a rating section after these parts.
     */
    override val rate get() = dishUseCase::rate

    override fun load(id: Long) = dishUseCase.getDish(id)

    /**
     * The preparation steps of all recipes come first, then each recipe's own steps; the recipe
     * items exist only where preparation steps do.
     */
    override fun showItem(sections: LinearLayout, item: Dish) {
        // listOfNotNull turns a missing image URL into no placeholder at all.
        sections.addImages(listOfNotNull(item.imageUrl))
        // The !! expects ingredients to be set whenever hasIngredients is true.
        if (item.hasIngredients()) sections.addSection(R.string.detail_ingredients, item.ingredients!!)
        if (item.hasNutritionValues()) sections.addNutrition(item)
        sections.addAllergens(item.allergens)
        // This section is added even with no recipes, which leaves just the title.
        sections.addSection(R.string.cooking_item_type_recipe, item.recipes.map { it.name })
        // The cast happens for every dish, so a host not implementing CookingItemDetailView throws
        // here even when no steps exist.
        val detailView = requireActivity() as CookingItemDetailView
        item.getPreparationSteps()?.let { steps ->
            sections.addTitle(R.string.detail_preparation)
            sections.addRow(getString(R.string.detail_preparation_steps)) { detailView.showPreparationSteps(steps) }
            // A recipe's steps are looked up on tap, and a recipe without any opens an empty list.
            item.getRecipePreparationItems()?.forEach { recipe ->
                sections.addRow(recipe.name) { detailView.showPreparationSteps(item.getRecipeSteps(recipe.id).orEmpty()) }
            }
        }
    }

    companion object {
        fun newInstance(id: Long) = DishDetailFragment().withItemId(id)
    }
}
