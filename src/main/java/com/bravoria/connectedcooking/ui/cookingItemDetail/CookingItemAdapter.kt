/*
 * Pages cooking items into plain TextView rows; rows are styled as links and made clickable only
 * when a click handler was given.
 */
package com.bravoria.connectedcooking.ui.cookingItemDetail

import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.domain.cookingItem.CookingItem
import com.bravoria.connectedcooking.ui.styleAsLink

/**
 * The cooking items of a cookbook or basket by name; with [onClick] a row is a link to its item.
 */
class CookingItemAdapter(private val onClick: ((CookingItem) -> Unit)?) :
    PagedListAdapter<CookingItem, CookingItemAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(TextView(parent.context).apply { if (onClick != null) styleAsLink() })

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem gives null for a position whose page has not loaded; such a row is left as it
        // is.
        val item = getItem(position) ?: return
        holder.text.text = item.name
        onClick?.let { click -> holder.text.setOnClickListener { click(item) } }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CookingItem>() {
            // Matching needs type as well as id, so a recipe 7 and a dish 7 count as different
            // rows.
            override fun areItemsTheSame(oldItem: CookingItem, newItem: CookingItem) =
                oldItem.id == newItem.id && oldItem.type == newItem.type

            override fun areContentsTheSame(oldItem: CookingItem, newItem: CookingItem) = oldItem == newItem
        }
    }
}
