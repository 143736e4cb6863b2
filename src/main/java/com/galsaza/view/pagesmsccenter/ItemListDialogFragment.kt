/*
 * Shows a bottom sheet that lists grouped entries. The caller fills `items` before the view is
 * created, and onViewCreated flattens it into a single list of header rows and cell rows for a
 * RecyclerView adapter. For each row, the adapter picks a view type from whether a header is set,
 * inflates the matching holder and binds text and icon. Tapping a cell row passes its CellInfo to
 * the static `selectListener` in the companion object. The click handler does not dismiss the
 * sheet; only the cancel button does.
 */
package com.galsaza.view.pagesmsccenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zentalia.wiimlight.R
import com.galsaza.model.CellInfo
import com.galsaza.model.HeaderItem
import com.galsaza.model.ItemGroup
import com.galsaza.model.ListItem

class ItemListDialogFragment : BottomSheetDialogFragment() {
    /**
     * Must be filled before onViewCreated runs, because rows are built from it only there. Each
     * group adds 1 + cells.size rows to a separate list, so later changes to this list do not
     * reach the adapter.
     */
    val items: ArrayList<ItemGroup> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the custom theme to
        // apply to it.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog. An
        // expanded state plus a large peek height makes the sheet open at full height instead of
        // partly peeking.
        val d = dialog as BottomSheetDialog
        d.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        d.behavior.peekHeight = 3000
        val v = inflater.inflate(
            R.layout.fragment_item_list_dialog_list_dialog_muzo2_new, container, false
        )

        return v
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The list lookup is nullable and its later setup uses safe calls, but the cancel button
        // is expected to be in the layout.
        val recyclerView: RecyclerView? = view.findViewById(R.id.play_control_menu_list)
        view.findViewById<Button>(R.id.play_contol_dialog_cancel_button).setOnClickListener {
            dismiss()
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Example: groups with 2 and 1 cells give 5 rows: header, cell, cell, header, cell.
        val listData: ArrayList<ListItem> = ArrayList()

        // Each group becomes a header row followed by one row per cell
        items.forEach {
            val h = HeaderItem(it.title)
            // A header row has a header and a null cell, and a cell row has the reverse;
            // getItemViewType and onBindViewHolder rely on the header field alone to tell them
            // apart.
            listData.add(ListItem(h, null))
            it.cells.forEach { c ->
                listData.add(ListItem(null, c))
            }
        }
        recyclerView?.adapter = ItemListAdapter(listData)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    interface ItemSelectListener {
        fun onItemSelected(cellInfo: CellInfo?)
    }

    companion object {
        /**
         * Static, so every instance shares it and it outlives the sheet; it must be set before the
         * user taps, or taps do nothing.
         */
        var selectListener: ItemSelectListener? = null
    }

    /**
     * Holder for cell rows; title, subtitle and icon are the views onBindViewHolder fills.
     */
    private inner class ItemViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_play_control_more_menu_cell_muzo2_new, parent, false)) {
        val title: TextView = itemView.findViewById(R.id.play_contol_dialog_cell_title)
        val subtitle: TextView = itemView.findViewById(R.id.play_contol_dialog_cell_sub_title)
        val icon: ImageView = itemView.findViewById(R.id.play_contol_dialog_cell_icon)
        private val rightIcon: ImageView = itemView.findViewById(R.id.play_contol_dialog_cell_right_icon)
    }

    private inner class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_play_control_more_menu_header_muzo2_new, parent, false)) {
        val headerText: TextView = itemView.findViewById(R.id.play_contol_dialog_header_text)
    }

    inner class ItemListAdapter(private val listData: ArrayList<ListItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return listData.size
        }

        // 0 = header row, 1 = cell row
        override fun getItemViewType(position: Int): Int {
            val d = listData[position]
            return if (d.header != null) {
                0
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Unit {
            val item = listData[position]
            // Uses the same header test as getItemViewType, so each cast matches the holder that
            // onCreateViewHolder built for this position's type.
            if (item.header != null) {
                (holder as HeaderViewHolder).headerText.text = item.header?.text
            } else {
                (holder as ItemViewHolder).title.text = item.cell?.title
                holder.subtitle.text = item.cell?.subtitle
                holder.icon.setImageDrawable(item.cell?.icon)
                // A new listener is attached on every bind, so a recycled holder always reports
                // the cell it currently shows.
                holder.itemView.setOnClickListener(ItemClickListener(item))
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Only type 0 gets a header holder; any other value gets a cell holder.
            return if (viewType == 0) {
                HeaderViewHolder(
                    LayoutInflater.from(parent.context), parent
                )
            } else {
                ItemViewHolder(
                    LayoutInflater.from(parent.context), parent
                )
            }
        }

        private inner class ItemClickListener(val item: ListItem) : View.OnClickListener {
            override fun onClick(v: View?) {
                // The companion listener is read at click time, so a listener set after the sheet
                // opened is still called; a null listener makes the tap do nothing.
                ItemListDialogFragment.selectListener?.onItemSelected(item.cell)
            }
        }
    }

}
