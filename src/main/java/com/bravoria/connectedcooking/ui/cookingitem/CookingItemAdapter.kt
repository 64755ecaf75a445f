/*
 * Binds paged cooking items to list rows showing name, type label, device family icons and a cart
 * toggle. The type label and icons come from the file-level table and mapping function. Row taps
 * and cart taps go to the two callbacks supplied by the owner. After a cart tap the row is rebound
 * so its icon can follow the item's isAddedToCart flag. DIFF tells rows apart by id together with
 * type.
 */
package com.bravoria.connectedcooking.ui.cookingitem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.domain.cookingItem.hasDeviceIcons
import com.bravoria.connectedcooking.domain.cookingItem.isBasicRecipe
import com.bravoria.connectedcooking.domain.cookingItem.isBasket
import com.bravoria.connectedcooking.domain.cookingItem.isCookbook
import com.bravoria.connectedcooking.domain.cookingItem.isDish
import com.bravoria.connectedcooking.domain.cookingItem.isIngredient
import com.bravoria.connectedcooking.domain.cookingItem.isRecipe
import com.bravoria.connectedcooking.domain.cookingItem.shouldHaveCartIcon

/**
 * The icons of the device families that hasDeviceIcons() knows.
 */
private val DEVICE_FAMILY_ICONS = mapOf(
    1 to R.drawable.home_device_family_1,
    2 to R.drawable.home_device_family_2,
    15 to R.drawable.home_device_family_15,
    16 to R.drawable.home_device_family_16
)

/**
 * The checks run in order and the first match wins; an item matching none of them is labelled as a
 * cooking program.
 */
private fun CookingItem.typeStringId(): Int = when {
    isRecipe() -> R.string.home_type_recipe
    isBasicRecipe() -> R.string.home_type_basic_recipe
    isDish() -> R.string.home_type_dish
    isIngredient() -> R.string.home_type_ingredient
    isCookbook() -> R.string.home_type_cookbook
    isBasket() -> R.string.home_type_basket
    else -> R.string.cookingprogram
}

class CookingItemAdapter(
    private val onItemClick: (CookingItem) -> Unit,
    private val onCartClick: (CookingItem) -> Unit
) :
    PagedListAdapter<CookingItem, CookingItemAdapter.ViewHolder>(DIFF) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.cooking_item_name)
        val type: TextView = view.findViewById(R.id.cooking_item_type)
        val deviceIcons: LinearLayout = view.findViewById(R.id.cooking_item_device_icons)
        val cart: ImageView = view.findViewById(R.id.cooking_item_cart)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cooking_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a row that is not loaded yet; such a row keeps whatever it
        // showed before.
        val item = getItem(position) ?: return
        holder.name.text = item.name
        holder.type.setText(item.typeStringId())
        // Holders are recycled, so icons left over from the previous item must be removed before
        // adding new ones.
        holder.deviceIcons.removeAllViews()
        if (item.hasDeviceIcons()) {
            // Family ids missing from DEVICE_FAMILY_ICONS are dropped by mapNotNull, so an item
            // with ids 1 and 7 shows only the icon for 1.
            item.deviceFamilyIds!!.mapNotNull { DEVICE_FAMILY_ICONS[it] }.forEach {
                holder.deviceIcons.addView(ImageView(holder.itemView.context).apply { setImageResource(it) })
            }
        }
        holder.cart.visibility = if (item.shouldHaveCartIcon()) View.VISIBLE else View.GONE
        // The icon is set even when the cart is hidden, so it is already correct if a recycled
        // holder later shows the cart.
        holder.cart.setImageResource(if (item.isAddedToCart) R.drawable.cart_icon_added else R.drawable.cart_icon)
        holder.cart.setOnClickListener {
            onCartClick(item)
            // Rebinding redraws the cart icon from isAddedToCart, which changes only if
            // onCartClick has already updated the item.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CookingItem>() {
            // Matching on type as well keeps two items of different types that share an id as
            // separate rows.
            override fun areItemsTheSame(oldItem: CookingItem, newItem: CookingItem) =
                oldItem.id == newItem.id && oldItem.type == newItem.type

            // Relies on CookingItem's equals, so only fields it compares count as a content
            // change.
            override fun areContentsTheSame(oldItem: CookingItem, newItem: CookingItem) = oldItem == newItem
        }
    }
}
