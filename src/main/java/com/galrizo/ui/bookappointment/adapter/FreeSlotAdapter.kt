/*
 * Binds every FreeSlot into one row layout and shows either its date part or its slot part, chosen
 * by title. Clicks on the book button go to the listener with the row's current position.
 */
package com.galrizo.ui.bookappointment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrizo.R
import com.galrizo.ui.bookappointment.model.response.freeslot.FreeSlot
import com.galrizo.utils.visibilityGone
import com.google.android.material.button.MaterialButton

/**
 * The rows of FreeSlotListActivity: an item whose title is "header" shows its date, every other
 * item is a slot with its times and a book button, reported as the action "book".
 */
class FreeSlotAdapter(
    private val context: Context,
    private val list: ArrayList<FreeSlot>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<FreeSlotAdapter.FreeSlotHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, freeSlot: FreeSlot, actionName: String)
    }

    class FreeSlotHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FreeSlotHolder(LayoutInflater.from(context).inflate(R.layout.row_free_slot, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: FreeSlotHolder, position: Int) {
        val freeSlot = list[position]
        // Only the exact title "header" makes a date row, and any other title is a slot.
        val isHeader = freeSlot.title == "header"
        holder.itemView.findViewById<TextView>(R.id.tvSlotDate).apply {
            visibilityGone(isHeader)
            text = freeSlot.date
        }
        holder.itemView.findViewById<View>(R.id.llSlot).visibilityGone(!isHeader)
        // Times, date and the click listener are set on every row, header or slot, so a recycled
        // row never keeps an earlier row's values.
        holder.itemView.findViewById<TextView>(R.id.tvSlotTime).text = "${freeSlot.start} - ${freeSlot.end}"
        holder.itemView.findViewById<MaterialButton>(R.id.btnBook).setOnClickListener {
            // adapterPosition is read at click time rather than captured at bind time, so a row
            // that moved after binding reports the place it holds now.
            listener.onItemClick(it, holder.adapterPosition, list[holder.adapterPosition], "book")
        }
    }
}
