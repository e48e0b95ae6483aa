/*
 * Shows a row of suggestion titles, each as a pair of buttons where only the one matching the
 * item's selection flag is visible. Tapping either button passes the row's position to the home
 * fragment's initSugValues, marks that title selected, clears the flag on every other title and
 * then redraws all rows. The list's flags are the only selection state, and binding reads them to
 * choose which button to show.
 */
package com.alrelix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.alrelix.adapter.model.SugTitleModel
import com.alrelix.chatgpt.R
import com.alrelix.fragment.HomeFragment2

/**
 * The click handlers change the selection flags in mSugTitleList directly, so the caller's list
 * reflects the current selection.
 */
class SugTitleAdapter(
    val mContext: Context?,
    var mSugTitleList: ArrayList<SugTitleModel>,
    val mHomeFragment: HomeFragment2
) : RecyclerView.Adapter<SugTitleAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mSugTitleList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // get title item
        val model = mSugTitleList[position]

        // update views
        holder.mSelectedBtn?.text = model.mTitle
        holder.mNormalButton?.text = model.mTitle

        // switch views based on selected status
        if (model.mIsSelected) {
            holder.mSelectedBtn?.visibility = View.VISIBLE
            holder.mNormalButton?.visibility = View.GONE
        } else {
            holder.mSelectedBtn?.visibility = View.GONE
            holder.mNormalButton?.visibility = View.VISIBLE
        }

        // update views on selection
        holder.mSelectedBtn?.setOnClickListener {
            // The fragment gets the tapped index first, and only then are the flags updated.
            mHomeFragment.initSugValues(position)
            mSugTitleList[position].mIsSelected = true
            // Clearing every other index keeps one title selected; with three titles and a tap on
            // index 1, the flags become false, true, false.
            for (i in 0 until mSugTitleList.size) {
                if (i != position) {
                    mSugTitleList[i].mIsSelected = false
                }
            }
            // A full refresh is needed because both the previously selected row and the tapped row
            // must rebind to swap their buttons.
            notifyDataSetChanged()
        }

        // Same selection steps as the selected button, so tapping an already selected title just
        // selects it again.
        holder.mNormalButton?.setOnClickListener {
            mHomeFragment.initSugValues(position)
            mSugTitleList[position].mIsSelected = true
            for (i in 0 until mSugTitleList.size) {
                if (i != position) {
                    mSugTitleList[i].mIsSelected = false
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.item_sug_title, parent, false)
        return ViewHolder(viewItem)
    }

    /**
     * Both lookups may return null, and binding then skips that button through the safe calls.
     */
    class ViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
        val mSelectedBtn: MaterialButton? = itemView.findViewById(R.id.item_sug_selected_btn)
        val mNormalButton: MaterialButton? = itemView.findViewById(R.id.item_sug_normal_btn)
    }
}
