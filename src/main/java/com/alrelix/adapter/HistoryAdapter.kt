/*
 * Lists saved conversations from HistoryDB in a RecyclerView and opens SearchActivity when a row
 * is tapped. An empty history is shown as a single HistoryModel whose title is the EMPTY_OBJECT
 * marker. Binding that row shows the empty-history texts and hides the menu, and tapping it opens
 * SearchActivity without a chat id. The row menu deletes one conversation or clears them all
 * through mHistoryDB. It then rebuilds mHistoryList from historyItems, so the list mirrors the
 * database and gets the marker row back when nothing is left.
 */
package com.alrelix.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.alrelix.adapter.model.HistoryModel
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SearchActivity
import com.alrelix.database.HistoryDB

import java.util.ArrayList

/**
 * mHistoryDB defaults to a HistoryDB built from the same context, and a caller may pass its own
 * instance instead.
 */
class HistoryAdapter(
    val mContext: Context?,
    var mHistoryList: ArrayList<HistoryModel>,
    val mHistoryDB: HistoryDB = HistoryDB(mContext)
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {

    companion object {

        /**
         * Marker title for the placeholder row; titles are compared against it ignoring case, both
         * when binding and on click.
         */
        val EMPTY_OBJECT = "2cc53b6e56c6fb0f6ee43a0bc66c4246587c0f9bda5b5f60021529616347eb9e"
    }

    /*======================================================================================
                                              SubClass
     ======================================================================================*/

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * These fields take the platform type from findViewById, and binding reaches them only
         * through safe calls, so a view missing from the layout is skipped rather than
         * dereferenced.
         */
        val mCard = itemView.findViewById<MaterialCardView>(R.id.item_history_rv_card)
        val mTitleTV = itemView.findViewById<MaterialTextView>(R.id.item_history_rv_title)

        val mSubTitleTV = itemView.findViewById<MaterialTextView>(R.id.item_history_rv_subtitle)
        val mMenuBtn = itemView.findViewById<MaterialButton>(R.id.item_history_rv_menu_btn)
    }

    /*======================================================================================
                                        Override Functions
     ======================================================================================*/

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_history_rv, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = mHistoryList[position]

        // Placeholder row: its texts come from resources, or from literal fallbacks when mContext
        // is null.
        if (model.mTitle.equals(EMPTY_OBJECT, ignoreCase = true)) {
            holder.mTitleTV?.text = mContext?.getString(R.string.empty_history_message)
                ?: "There is no conversation yet \uD83D\uDE15"

            holder.mSubTitleTV?.text = mContext?.getString(R.string.empty_history_subtitle)
                ?: "Start conversation now"

            // INVISIBLE keeps the button's space in the row while hiding it and stopping clicks.
            holder.mMenuBtn?.visibility = View.INVISIBLE
        } else {
            // Capitalises the first character and lowercases the rest, so "hELLO World" becomes
            // "Hello world"; the title must be non-empty, because substring(0, 1) throws on an
            // empty string.
            holder.mTitleTV?.text = "${model.mTitle.substring(0, 1).uppercase()}${
                model.mTitle.substring(
                    1
                ).lowercase()
            }"
            holder.mSubTitleTV?.text = model.mDatabaseModel.snip
            // A reused holder may have hidden the button for the placeholder.
            holder.mMenuBtn?.visibility = View.VISIBLE
        }

        /** set onClick listener for item **/
        holder.mCard?.setOnClickListener {
            // A real row opens SearchActivity with its database id under CHAT_ID and an empty
            // CHAT_EXTRA, while the placeholder opens it with no extras.
            if (!model.mTitle.equals(EMPTY_OBJECT, ignoreCase = true)) {
                val intent = Intent(mContext, SearchActivity::class.java).apply {
                    putExtra(SearchActivity.CHAT_EXTRA, "")
                    putExtra(SearchActivity.CHAT_ID, model.mDatabaseModel.id)
                }
                mContext?.startActivity(intent)
            } else {
                val intent = Intent(mContext, SearchActivity::class.java)
                mContext?.startActivity(intent)
            }
        }

        /** set onclick listener for menu button **/
        holder.mMenuBtn?.setOnClickListener {

            // PopupMenu needs a Context, so without one the button does nothing.
            if (mContext != null) {
                val menu = PopupMenu(mContext, it)
                menu.menuInflater.inflate(R.menu.menu_history_popup, menu.menu)
                menu.setOnMenuItemClickListener { item ->
                    return@setOnMenuItemClickListener when (item?.itemId) {

                        R.id.menu_history_popup_delete -> {
                            // After the delete, the list is reread from historyItems instead of
                            // dropping one entry locally, so the adapter shows exactly what the
                            // database now holds; a null historyItems leaves the list empty, which
                            // adds the placeholder.
                            mHistoryDB.deleteID(model.mDatabaseModel.id)
                            val list = ArrayList<HistoryModel>()
                            mHistoryDB.historyItems?.forEach { item ->
                                list.add(HistoryModel(item.titile, item.snip, item))
                            }
                            if (list.isEmpty())
                                list.add(HistoryModel(EMPTY_OBJECT))

                            // Replacing the reference means the list the caller passed in no
                            // longer backs the adapter; notifyDataSetChanged rebinds every row
                            // because any position may have changed.
                            mHistoryList = list
                            notifyDataSetChanged()

                            // model.mTitle is the title captured at bind time as stored, not the
                            // capitalised form shown in the row.
                            Toast.makeText(
                                mContext,
                                "${mContext.getText(R.string.deleted)}: ${model.mTitle}",
                                Toast.LENGTH_SHORT
                            ).show()
                            true
                        }

                        R.id.menu_history_popup_clear_history -> {
                            // Uses the same rebuild as delete; if historyItems comes back empty,
                            // the list holds only the placeholder row.
                            mHistoryDB.clearDatabase()
                            val list = ArrayList<HistoryModel>()
                            mHistoryDB.historyItems?.forEach { item ->
                                list.add(HistoryModel(item.titile, item.snip, item))
                            }
                            if (list.isEmpty())
                                list.add(HistoryModel(EMPTY_OBJECT))

                            mHistoryList = list
                            notifyDataSetChanged()

                            Toast.makeText(
                                mContext,
                                mContext.getString(R.string.history_clear),
                                Toast.LENGTH_SHORT
                            ).show()
                            true
                        }

                        else -> true
                    }
                }
                menu.show()
            }
        }
    }

    override fun getItemCount(): Int {
        return mHistoryList.size
    }

    /*======================================================================================
                                               Public
     ======================================================================================*/

    fun addItems(list: ArrayList<HistoryModel>) {
        // Items go onto whatever list is current, including one rebuilt after a delete: with 1
        // existing row and 3 new items, notifyItemRangeInserted(1, 3) covers positions 1 to 3.
        val initial = mHistoryList.size
        mHistoryList.addAll(list)

        notifyItemRangeInserted(initial, list.size)
    }
}
