/*
 * Checks that home-list rows add and remove cooking programs in the cart and that the Cart (n)
 * label follows. It also checks that a rollout to ticked groups and devices empties the cart only
 * when it succeeds. cartIcon locates a row through its name text, taking that text's grandparent
 * as the row view. isInCartShown compares the icon's drawable resource with cart_icon_added. State
 * is checked three ways: the row icons, the count label and CartUseCase's stored ids, with
 * StubBackend recording each rollout.
 */
package com.bravoria.connectedcooking.ui.cart

import android.view.View
import android.widget.ImageView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.StubBackend
import com.bravoria.connectedcooking.domain.cart.CartUseCase
import com.bravoria.connectedcooking.ui.cart.groupdevice.GroupDeviceFragment
import com.bravoria.connectedcooking.ui.cookingitem.HomeFragment
import com.bravoria.connectedcooking.ui.cookingitem.click
import com.bravoria.connectedcooking.ui.cookingitem.launchMain
import com.bravoria.connectedcooking.ui.cookingitem.search
import com.bravoria.connectedcooking.ui.cookingitem.shownFragment
import com.bravoria.connectedcooking.ui.cookingitem.waitForNames
import com.bravoria.connectedcooking.ui.cookingitem.waitForText
import com.bravoria.connectedcooking.ui.main.MainActivity
import com.bravoria.connectedcooking.shownTexts
import com.bravoria.connectedcooking.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The cart icon of the home list's row [name]. */
fun MainActivity.cartIcon(name: String): ImageView =
    (waitForText(name).parent.parent as View).findViewById(R.id.cooking_item_cart)

@RunWith(RobolectricTestRunner::class)
class CartTest {

    // Robolectric's drawable shadow keeps the resource id a drawable was created from, which tells
    // the added state apart without comparing images.
    private fun MainActivity.isInCartShown(name: String) =
        shadowOf(cartIcon(name).drawable).createdFromResId == R.drawable.cart_icon_added

    private fun MainActivity.addToCart(name: String) {
        // The search brings the named row on screen even when it lies past the first loaded page.
        search(name)
        waitForNames(name)
        cartIcon(name).performClick()
    }

    @Test
    fun rowsToggleTheCartAndTheCountFollows() {
        val main = launchMain("chef")
        main.waitForText("Bakery basics")
        // The Bakery basics row keeps its cart icon GONE, so that row offers nothing to add.
        assertEquals(View.GONE, main.cartIcon("Bakery basics").visibility)
        main.cartIcon("Bake farmhouse bread").performClick()
        main.cartIcon("Bauernbrot").performClick()
        assertTrue(main.isInCartShown("Bauernbrot"))
        // After a new search the label must still read Cart (2), so the count follows the cart and
        // not the rows currently listed.
        main.search("ba")
        main.waitForNames("Bake farmhouse bread", "Bakery basics", "Bauernbrot")
        main.click("Cart (2)")

        main.waitForText("Bauernbrot (2 Cooking programs)")
        // click takes the first matching view in depth-first order, so the first row's remove
        // button is pressed. The wait below expects that row to be Bake farmhouse bread.
        main.click(main.getString(R.string.cart_remove))
        waitUntil { main.shownFragment() is CartFragment && "Bake farmhouse bread" !in shownTexts(main.window.decorView) }
        main.onBackPressed()
        main.waitForText("Cart (1)")
        // Back on the home list, each icon must reflect the cart, and a later search for bau must
        // still show Bauernbrot as added.
        assertFalse(main.isInCartShown("Bake farmhouse bread"))
        assertTrue(main.isInCartShown("Bauernbrot"))
        main.search("bau")
        main.waitForNames("Bauernbrot")
        assertTrue(main.isInCartShown("Bauernbrot"))
    }

    @Test
    fun aRolloutGoesToTheTickedTargetsAndARefusedOneKeepsTheCart() {
        val main = launchMain("chef")
        main.addToCart("Roast chicken 180 C")
        main.addToCart("Steam vegetables")
        main.search("Roast chicken 180 C")
        main.waitForNames("Roast chicken 180 C")
        main.click("Cart (2)")
        // Nothing is ticked before the first send. That attempt must show the generic error while
        // the cart keeps ids 301 and 302 and the target screen stays open.
        main.click(main.getString(R.string.cart_choose_targets))
        main.waitForText("Pastry")

        main.click(main.getString(R.string.group_device_send))
        main.waitForText(main.getString(R.string.error_message_generic))
        val cart = KoinContextHandler.get().get<CartUseCase>()
        assertEquals(listOf(301, 302), cart.getCookingProgramIds())
        assertTrue(main.shownFragment() is GroupDeviceFragment)

        main.click("Pastry")
        (main.waitForText("Main kitchen").parent as View).findViewById<View>(R.id.group_device_show_devices).performClick()
        main.click("Combi A")
        main.click(main.getString(R.string.group_device_send))
        main.waitForText(main.getString(R.string.group_device_sent))
        val rollout = StubBackend.state().getJSONArray("rollouts").getJSONObject(0)
        // The three id arrays of the first recorded rollout are joined with spaces, so the
        // expected string lists programs, then groups, then devices.
        assertEquals("[301,302] [12] [1001]", listOf("rolloutCookingProgramIds", "rolloutGroupIds", "rolloutDeviceIds")
            .joinToString(" ") { rollout.getJSONArray(it).toString() })
        // A successful send returns to HomeFragment and clears the cart in the use case, in the
        // label and in the row icon.
        assertTrue(main.shownFragment() is HomeFragment)
        main.waitForText("Cart (0)")
        assertFalse(main.isInCartShown("Roast chicken 180 C"))
        assertTrue(cart.getCookingProgramIds().isEmpty())
    }
}
