/*
 * Lists suggestion cards, each showing a title and a value string. Tapping a card starts
 * SearchActivity and puts the value, not the title, in the intent under SearchActivity.CHAT_EXTRA.
 * The adapter keeps no selection or other state besides the list it was given.
 */
package com.alrelix.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.alrelix.adapter.model.SugValueModel
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SearchActivity

/**
 * mContext is used both to build the intent and to start the activity.
 */
class SugValueAdapter(
    val mContext: Context?,
    var mSugValueList: ArrayList<SugValueModel>
) : RecyclerView.Adapter<SugValueAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return mSugValueList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // get sug value
        val model = mSugValueList[position]

        // set title and value
        holder.mTitle?.text = model.mTitle
        // mValues appears as the card's body text and is also the text sent to the search screen.
        holder.mValue?.text = model.mValues

        // open search with the value on click
        holder.mCard?.setOnClickListener {
            // The handler captures the model bound at this moment, so the value sent is the one
            // shown on the card.
            val intent = Intent(mContext, SearchActivity::class.java)
            intent.putExtra(SearchActivity.CHAT_EXTRA, model.mValues)
            mContext?.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.item_sug_value, parent, false)
        return ViewHolder(viewItem)
    }

    /**
     * Each view may be null, and then its text or click listener is skipped.
     */
    class ViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {
        val mCard: MaterialCardView? = itemView.findViewById(R.id.item_sug_value_card)
        val mTitle: MaterialTextView? = itemView.findViewById(R.id.item_sug_value_title)
        val mValue: MaterialTextView? = itemView.findViewById(R.id.item_sug_value_value)
    }
}
