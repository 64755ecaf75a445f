/*
 * Shows the detail fragment for whichever item id arrives in the intent extras, and can add a
 * preparation steps fragment on top of it. Each id is read lazily from the extras. The first
 * positive id, checked in the order recipe, dish, ingredient, cookbook, basket, picks the fragment
 * type. Back and the home button pop the steps fragment back to the detail fragment when it is
 * present, and otherwise use the default behaviour.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail

import android.os.Bundle
import android.view.MenuItem
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItemDetail.Step
import com.bravoria.connectedcooking.ui.addFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.basket.BasketDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.cookbook.CookbookDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.dish.DishDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.ingredient.IngredientDetailFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.preparationSteps.PreparationStepsFragment
import com.bravoria.connectedcooking.ui.cookingItemDetail.recipe.RecipeDetailFragment
import com.bravoria.connectedcooking.ui.base.BaseActivity
import com.bravoria.connectedcooking.ui.base.ItemDetailFragment
import com.bravoria.connectedcooking.ui.popBackStackTo

class CookingItemDetailActivity : BaseActivity(), CookingItemDetailView {

    /**
     * A missing key, or a value not stored as a Long, yields 0, which createDetailFragment treats
     * as absent.
     */
    private val recipeId: Long
            by lazy { intent?.extras?.get("KEY_RECIPE_ID") as? Long ?: 0L }
    private val dishId: Long
            by lazy { intent?.extras?.get("KEY_DISH_ID") as? Long ?: 0L }
    private val ingredientId: Long
            by lazy { intent?.extras?.get("KEY_INGREDIENT_ID") as? Long ?: 0L }
    private val cookbookId: Long
            by lazy { intent?.extras?.get("KEY_COOKBOOK_ID") as? Long ?: 0L }
    private val basketId: Long
            by lazy { intent?.extras?.get("KEY_BASKET_ID") as? Long ?: 0L }

    /**
     * The order of the checks decides ties: if both a recipe id and a dish id are positive, the
     * recipe fragment wins. If no id is positive, the method throws.
     */
    private fun createDetailFragment(): ItemDetailFragment =
            when {
                recipeId > 0 -> RecipeDetailFragment.newInstance(recipeId)
                dishId > 0 -> DishDetailFragment.newInstance(dishId)
                ingredientId > 0 -> IngredientDetailFragment.newInstance(ingredientId)
                cookbookId > 0 -> CookbookDetailFragment.newInstance(cookbookId)
                basketId > 0 -> BasketDetailFragment.newInstance(basketId)
                else -> throw IllegalArgumentException("oh no type no no")
            }

    /**
     * Presence is detected by tag alone, which is the same tag that showPreparationSteps adds the
     * fragment under.
     */
    private fun isPreparationStepsShown(): Boolean =
            supportFragmentManager.findFragmentByTag("PreparationStepsFragment") != null

    // Callback from View

    override fun showPreparationSteps(steps: List<Step>) {
        // The steps are copied into an ArrayList because that is the type newInstance takes.
        addFragment(this, PreparationStepsFragment.newInstance(ArrayList(steps)),
                "PreparationStepsFragment",
                "RECIPE_DISH_FRAGMENT")
    }

    override fun onBackPressed() {
        if (isPreparationStepsShown()) {
            popBackStackTo(this, "PreparationStepsFragment", "RECIPE_DISH_FRAGMENT")
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the restored fragments are kept, so nothing is added.
        if (savedInstanceState == null) {
            if (intent.extras == null) {
                finish()
                return
            }
            // If extras exist but none of the ids is positive, createDetailFragment throws at this
            // point.
            addFragment(this, createDetailFragment(), "RECIPE_DISH_FRAGMENT")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Returning true marks the press as handled, so the superclass never sees the home
                // item.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
