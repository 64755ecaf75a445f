/*
 * Opens CookingItemDetailActivity for each item kind with its KEY_*_ID extra and checks what it
 * shows against StubBackend's catalogue. open logs in, starts the activity and waits for a text
 * that proves the item has loaded. views flattens the whole view tree, links keeps the TextViews
 * that have click listeners, and tap clicks the single one with a given text. Inner pages such as
 * a recipe's steps are reached through these links and left with onBackPressed, while links to
 * other items start a new activity.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.shownTexts
import com.bravoria.connectedcooking.ui.login.LoginActivity
import com.bravoria.connectedcooking.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CookingItemDetailTest {

    private fun open(key: String, id: Long, shows: String): CookingItemDetailActivity {
        StubBackend.logIn("chef")
        val intent = Intent(RuntimeEnvironment.getApplication(), CookingItemDetailActivity::class.java).putExtra(key, id)
        // The returned activity has already shown the expected text, so callers can assert at
        // once.
        return Robolectric.buildActivity(CookingItemDetailActivity::class.java, intent).setup().get()
            .also { activity -> waitUntil { shows in activity.texts } }
    }

    private val CookingItemDetailActivity.texts get() = shownTexts(window.decorView)

    /**
     * The walk is pre-order, with each view before its children, and it applies no visibility
     * filter.
     */
    private fun View.views(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).views() } } ?: emptyList())

    /**
     * Links come in tree order, which the tests compare against exact lists.
     */
    private fun CookingItemDetailActivity.links() =
        window.decorView.views().filterIsInstance<TextView>().filter { it.hasOnClickListeners() }.map { it.text.toString() }

    private fun CookingItemDetailActivity.tap(link: String) {
        // single fails on zero or several matches, so a tapped link text must be unique on screen.
        window.decorView.views().filterIsInstance<TextView>().single { it.hasOnClickListeners() && it.text == link }.performClick()
        waitUntil { true }
    }

    private fun assertShows(activity: CookingItemDetailActivity, vararg texts: String) =
        texts.forEach { assertTrue("shows $it", it in activity.texts) }

    @Test
    fun recipeShowsItsDetailsAndItsStepsUntilBack() {
        val activity = open("KEY_RECIPE_ID", 201L, "Mashed potatoes")
        assertShows(activity, "Creamy, buttery mash.", "4 servings", "800 g Potatoes", "60 g Butter", "150 ml Milk",
            "5 g Salt", "Calories: 210 kcal", "Carbohydrates: 28.0 g", "Contains: Milk", "Traces of: Nuts")
        // On a recipe page only the recipe's own name is clickable, and tapping it opens the steps
        // in the same activity.
        assertEquals(listOf("Mashed potatoes"), activity.links())

        activity.tap("Mashed potatoes")
        assertShows(activity, "Peel", "Peel and quarter the potatoes.", "- 800 g Potatoes", "Steam", "Mash",
            "- 60 g Butter\n- 150 ml Milk\n- 5 g Salt")

        // Back closes the steps page but not the activity, which then shows the recipe's details
        // again.
        activity.onBackPressed()
        waitUntil { "Peel" !in activity.texts }
        assertShows(activity, "Mashed potatoes", "800 g Potatoes")
        assertFalse(activity.isFinishing)
    }

    @Test
    fun basicRecipeShowsItsQuantitiesAndInstructionsWithoutPreparation() {
        val activity = open("KEY_RECIPE_ID", 211L, "Quick omelette")
        assertShows(activity, "3 pcs Eggs", "30 ml Milk", "1 g Salt", "Whisk eggs with milk and salt, cook gently, fold.",
            "Contains: Eggs, Milk")
        // A basic recipe shows quantities and instructions but no Preparation section.
        assertFalse("Preparation" in activity.texts)
    }

    @Test
    fun dishShowsItsRecipesItsMiseEnPlaceAndEachRecipesSteps() {
        val activity = open("KEY_DISH_ID", 401L, "Sunday roast")
        assertShows(activity, "Roast chicken", "Glazed carrots", "1200 g Chicken breast", "130 g Butter", "Calories: 820 kcal")
        // The dish lists its mise en place first, then one link per recipe in the order they
        // appear on screen.
        assertEquals(listOf("Mise en place", "Roast chicken", "Mashed potatoes", "Glazed carrots"), activity.links())

        activity.tap("Mise en place")
        assertShows(activity, "Season", "Peel", "Cut")
        // Mise en place lists Season, Peel and Cut but not Roast.
        assertFalse("Roast" in activity.texts)
        activity.onBackPressed()
        waitUntil { "Peel" !in activity.texts }

        activity.tap("Mashed potatoes")
        assertShows(activity, "Steam", "Mash")
        // Within the dish, Mashed potatoes shows Steam and Mash but not Peel, which the mise en
        // place page listed. The recipe's own page does show Peel.
        assertFalse("Peel" in activity.texts)
    }

    @Test
    fun ingredientShowsWeightsNutritionAndAllergensWithoutRating() {
        val activity = open("KEY_INGREDIENT_ID", 102L, "Butter")
        assertShows(activity, "Gross weight: 250 g", "Net weight: 250 g", "Calories: 717 kcal", "Fat: 81.0 g",
            "Salt: 0.02 g", "Saturated fatty acids: 51.0 g", "Contains: Milk")
        // Ingredients offer no rating section.
        assertFalse("Your rating" in activity.texts)
    }

    @Test
    fun cookbookListsItsRecipesAndDishesOnceAndOpensThem() {
        val activity = open("KEY_COOKBOOK_ID", 501L, "Sunday roast")
        // Each of the four links is expected exactly once, so a repeated entry would fail this
        // exact comparison.
        assertEquals(listOf("Mashed potatoes", "Roast chicken", "Bauernbrot", "Sunday roast"), activity.links())
        assertShows(activity, "Average 4.0 from 1 ratings")

        activity.tap("Sunday roast")
        // Tapping a cookbook entry starts a new detail activity keyed by that item's kind: here
        // KEY_DISH_ID 401 for the dish, then KEY_RECIPE_ID 204 for Bauernbrot.
        val dish = shadowOf(activity).nextStartedActivity
        assertEquals(CookingItemDetailActivity::class.java.name, dish.component?.className)
        assertEquals(401L, dish.extras?.get("KEY_DISH_ID"))
        activity.tap("Bauernbrot")
        assertEquals(204L, shadowOf(activity).nextStartedActivity.extras?.get("KEY_RECIPE_ID"))
    }

    @Test
    fun basketListsItsCookingPrograms() {
        val activity = open("KEY_BASKET_ID", 601L, "Steam vegetables")
        assertShows(activity, "Lunch service", "Roast chicken 180 C")
        // Basket entries appear as plain text with no links.
        assertEquals(emptyList<String>(), activity.links())
    }

    @Test
    fun ratingPostsTheStarsAndShowsTheNewAverage() {
        val activity = open("KEY_RECIPE_ID", 201L, "Average 4.5 from 2 ratings")
        val bar = activity.window.decorView.views().filterIsInstance<RatingBar>().single()
        bar.rating = 1f
        // The listener is called directly with fromUser true, as a touch would report it.
        bar.onRatingBarChangeListener.onRatingChanged(bar, 1f, true)
        // Worked example: an average of 4.5 from 2 ratings is a sum of 9. Adding 1 star gives 10
        // over 3, which is shown as 3.3.
        waitUntil { "Average 3.3 from 3 ratings" in activity.texts }
        val rating = StubBackend.state().getJSONArray("ratings").getJSONObject(0)
        assertEquals(listOf(201, "chef", 1), listOf(rating.getInt("itemId"), rating.getString("user"), rating.getInt("stars")))
    }

    @Test
    fun anUnknownIdShowsTheErrorAndAnExpiredSessionGoesToLogin() {
        // Id 999 is not in the catalogue, so open waits for the generic error text instead of an
        // item name.
        open("KEY_DISH_ID", 999L, "Something went wrong. Please try again.")

        // Once the tokens expire, opening a recipe must redirect to LoginActivity.
        StubBackend.request("POST", "/_stub/expire-tokens", "{}")
        val intent = Intent(RuntimeEnvironment.getApplication(), CookingItemDetailActivity::class.java).putExtra("KEY_RECIPE_ID", 201L)
        val activity = Robolectric.buildActivity(CookingItemDetailActivity::class.java, intent).setup().get()
        waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
    }
}
