/*
 * Renders a recipe's detail screen by appending rows to the sections layout that
 * CookingItemDetailFragment supplies. The load and rate overrides hand the base class the injected
 * RecipeUseCase's lookup and rating. showItem fills the layout in a fixed order: images, servings,
 * ingredients, instructions, nutrition, allergens, then preparation rows. Every preparation row
 * asks the hosting activity, which must implement CookingItemDetailView, to show the recipe's
 * steps.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail.recipe

import android.widget.LinearLayout
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItemDetail.hasIngredients
import com.bravoria.connectedcooking.domain.cookingItemDetail.hasNutritionValues
import com.bravoria.connectedcooking.domain.recipe.Recipe
import com.bravoria.connectedcooking.domain.recipe.RecipeUseCase
import com.bravoria.connectedcooking.domain.recipe.getPreparationSteps
import com.bravoria.connectedcooking.domain.recipe.hasBasicIngredients
import com.bravoria.connectedcooking.domain.recipe.isBasic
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

class RecipeDetailFragment : CookingItemDetailFragment<Recipe>() {

    private val recipeUseCase: RecipeUseCase by inject()

    /**
     * A getter is used so the lazily injected use case is resolved on first access, not while the
     * fragment is being constructed.
     */
    override val rate get() = recipeUseCase::rateRecipe

    override fun load(id: Long) = recipeUseCase.getRecipe(id)

    override fun showItem(sections: LinearLayout, item: Recipe) {
        // listOfNotNull turns a missing image URL into an empty list instead of a list holding
        // null.
        sections.addImages(listOfNotNull(item.imageUrl))
        sections.addRow(getString(R.string.detail_servings, item.servings))
        // The !! holds only as long as hasIngredients() being true means ingredients is non-null.
        if (item.hasIngredients()) sections.addSection(R.string.detail_ingredients, item.ingredients!!)
        // Basic ingredient quantities go under the same title, so a basic recipe that has both
        // lists shows two ingredient sections.
        if (item.isBasic() && item.hasBasicIngredients()) {
            sections.addSection(R.string.detail_ingredients, item.basicIngredientQuantities!!)
        }
        item.instructionsText?.let { sections.addRow(it) }
        if (item.hasNutritionValues()) sections.addNutrition(item)
        sections.addAllergens(item.allergens)
        item.getPreparationSteps()?.let { preparationItems ->
            sections.addTitle(R.string.detail_preparation)
            preparationItems.forEach {
                // Every row opens the same full item.steps list, whichever row is tapped; the cast
                // throws if the activity does not implement CookingItemDetailView.
                sections.addRow(it.name) { (requireActivity() as CookingItemDetailView).showPreparationSteps(item.steps) }
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with the recipe id attached through withItemId.
         */
        fun newInstance(id: Long) = RecipeDetailFragment().withItemId(id)
    }
}
