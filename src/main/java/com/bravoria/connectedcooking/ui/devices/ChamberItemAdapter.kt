/*
 * Binds paged chambers to rows with name, group, program, step, time left and status background. A
 * tap passes the chamber to the owner's callback. DIFF tells rows apart by id.
 */
package com.bravoria.connectedcooking.ui.devices

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bravoria.connectedcooking.R
import com.bravoria.connectedcooking.domain.chamberItem.ChamberItem
import com.bravoria.connectedcooking.domain.chamberItem.getStatusBackground

/**
 * The rows of both device tabs: name, group, current program and step, time left, on the
 * chamber's status background.
 */
class ChamberItemAdapter(private val onClick: (ChamberItem) -> Unit) :
    PagedListAdapter<ChamberItem, ChamberItemAdapter.ViewHolder>(DIFF) {

    /**
     * Holds no view references, so each bind looks its views up on the item view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chamber, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * A row not loaded yet keeps its earlier content.
         */
        val chamber = getItem(position) ?: return
        with(holder.itemView) {
            findViewById<TextView>(R.id.chamber_name).text = chamber.name
            findViewById<TextView>(R.id.chamber_group).text = chamber.groupName
            findViewById<TextView>(R.id.chamber_program).text = chamber.cookingProgram
            findViewById<TextView>(R.id.chamber_step).text = chamber.cookingStep
            // formatElapsedTime reads seconds, so 125 shows as 02:05; a null time clears the text.
            findViewById<TextView>(R.id.chamber_time_left).text = chamber.timeLeft?.let { DateUtils.formatElapsedTime(it) }
            findViewById<View>(R.id.chamber_status).background = chamber.getStatusBackground(context)
            setOnClickListener { onClick(chamber) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ChamberItem>() {
            override fun areItemsTheSame(oldItem: ChamberItem, newItem: ChamberItem) = oldItem.id == newItem.id

            // Relies on ChamberItem's equals, so only fields it compares count as a content
            // change.
            override fun areContentsTheSame(oldItem: ChamberItem, newItem: ChamberItem) = oldItem == newItem
        }
    }
}
