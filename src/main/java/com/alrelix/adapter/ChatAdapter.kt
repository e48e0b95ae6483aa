/*
 * Shows a chat transcript in a RecyclerView, where each row holds three cards and binding makes
 * exactly one of them visible: the user card, the ChatGPT card or a typing-indicator card. The
 * card is chosen from the model's mUserType flag and from whether the message text equals the wait
 * string. addTypingPrompt and removeTypingPrompt work by inserting and deleting a model that
 * carries that same string. The adapter edits mMessageList itself and then notifies RecyclerView,
 * so new messages should go through addItem rather than straight into the list. getConversationStr
 * turns the same list into a plain-text transcript.
 */
package com.alrelix.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.alrelix.adapter.model.ChatModel
import com.alrelix.chatgpt.R
import com.alrelix.util.ClipBoardUtil
import com.alrelix.view.TypeTextView

import java.util.ArrayList

/**
 * mContext is nullable; when it is null the wait text falls back to a hard-coded string, and the
 * toast, the clipboard copy and the share chooser receive or are guarded on the same nullable
 * context.
 */
class ChatAdapter(val mContext: Context?, var mMessageList: ArrayList<ChatModel>) :
    RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    companion object {

        /**
         * Assigned to TypeTextView.characterDelay just before a reply's animation starts.
         */
        val DELAY_CHAR: Long = 10

    }

    /*======================================================================================
                                              SubClass
     ======================================================================================*/

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * All three cards live in the same row view, and each branch of onBindViewHolder sets
         * isVisible on every one of them, because a recycled holder keeps the visibility left by
         * its previous message.
         */
        val mUserCV: MaterialCardView = itemView.findViewById(R.id.item_chat_rv_user_card)
        val mChatGPTCV: MaterialCardView = itemView.findViewById(R.id.item_chat_rv_chatgpt_card)
        val mTypingIndicatorCV: MaterialCardView =
            itemView.findViewById(R.id.item_chat_rv_typing_indicator_card)

        val mUserMessageTV: MaterialTextView = itemView.findViewById(R.id.item_chat_rv_user_msg_tv)
        val mChatGPTMessageTV: TypeTextView = itemView.findViewById(R.id.item_chat_rv_chatgpt_msg_tv)

        /** copy and share buttons are absent from some layouts **/
        val mChatGPTCopyBtn =
            itemView.findViewById<MaterialButton?>(R.id.item_chat_rv_chatgpt_copy_btn)
        val mChatGPTShareBtn =
            itemView.findViewById<MaterialButton?>(R.id.item_chat_rv_chatgpt_share_btn)

        /**
         * Shown or hidden only for ChatGPT replies, from mShowLimit; this adapter sets no click
         * listener on it.
         */
        val mLimitBtn: MaterialButton = itemView.findViewById(R.id.item_chat_rv_remove_limit_btn)
    }

    /*======================================================================================
                                        Override Functions
     ======================================================================================*/

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_rv, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val chatModel = mMessageList[position]

        // mUserType true marks a message typed by the user; false covers both ChatGPT replies and
        // the typing prompt.
        if (chatModel.mUserType) {
            /** user type - true **/

            holder.mTypingIndicatorCV.isVisible = false
            holder.mChatGPTCV.isVisible = false
            holder.mUserCV.isVisible = true

            holder.mUserMessageTV.text = chatModel.mMessage
        } else {
            /** user type - false **/

            if (chatModel.mMessage.equals(
                    mContext?.getString(R.string.wait_message) ?: "ChatGPT is responding... Please Wait...", ignoreCase = true
                )
            ) {
                /** typing indicator for user **/

                holder.mUserCV.isVisible = false
                // A non-user message whose text equals the wait string, ignoring case, is shown as
                // the typing indicator instead of as a reply; this is the model that
                // addTypingPrompt inserts.
                holder.mChatGPTCV.isVisible = false
                holder.mTypingIndicatorCV.isVisible = true
            } else {
                /** message from ChatGPT **/

                holder.mTypingIndicatorCV.isVisible = false
                holder.mUserCV.isVisible = false
                holder.mChatGPTCV.isVisible = true

                /** animating TypeTextView if animate is true **/
                if (chatModel.animate) {
                    /** set the text **/
                    holder.mChatGPTMessageTV.text = chatModel.mMessage
                    // The full text is assigned before animateText is called with the same
                    // message.
                    holder.mChatGPTMessageTV.characterDelay = DELAY_CHAR

                    /** starts the animation **/
                    holder.mChatGPTMessageTV.animateText(chatModel.mMessage)
                    // Clearing the flag after the first bind means that scrolling the row away and
                    // back, which rebinds it, shows the text without replaying the animation.
                    chatModel.animate = false
                    mMessageList[position].animate = chatModel.animate
                } else {
                    /** set the text **/
                    holder.mChatGPTMessageTV.text = chatModel.mMessage
                }

                /** set the visibility for limit button **/
                if (chatModel.mShowLimit) {
                    holder.mLimitBtn.isVisible = true
                } else {
                    holder.mLimitBtn.isVisible = false
                }

                /** copy button click **/
                holder.mChatGPTCopyBtn?.setOnClickListener {
                    // Listeners are reattached on every bind and capture this bind's chatModel, so
                    // a recycled row copies or shares the message it currently shows.
                    ClipBoardUtil.copyToClipBoard(mContext, chatModel.mMessage)
                    Toast.makeText(
                        mContext,
                        mContext?.getString(R.string.copy_clipboard),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                /** share button click **/
                holder.mChatGPTShareBtn?.setOnClickListener {
                    // ACTION_SEND with type text/plain offers the reply to any app that accepts
                    // shared text; the chooser title is a string resource from com.qifan.library.
                    val intent = Intent(Intent.ACTION_SEND)
                    val shareBody = chatModel.mMessage.toString()
                    val shareSubject = ""
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody)
                    mContext?.startActivity(
                        Intent.createChooser(
                            intent,
                            mContext.getString(com.qifan.library.R.string.app_name)
                        )
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mMessageList.size
    }

    /*======================================================================================
                                               Public
     ======================================================================================*/

    fun addItem(chatModel: ChatModel) {
        // Appending at the end makes the new position the last index: with 4 messages, the item
        // lands at index 4 and notifyItemInserted(4) animates only that row.
        mMessageList.add(chatModel)
        notifyItemInserted(mMessageList.size - 1)
    }

    fun addTypingPrompt() {
        // Builds the same wait string, with the same fallback, that onBindViewHolder compares
        // against, so the inserted model renders as the typing indicator.
        val typingText = mContext?.getString(R.string.wait_message)
            ?: "ChatGPT is responding... Please Wait..."
        val tempModel = ChatModel(mUserType = false, mMessage = typingText, mShowLimit = false, animate = false)
        addItem(tempModel)
    }

    fun removeTypingPrompt() {
        val typingText = mContext?.getString(R.string.wait_message)
            ?: "ChatGPT is responding... Please Wait..."

        // Walks backwards so that removeAt does not shift the indexes still to visit; every
        // message equal to the wait string is removed, ignoring case and user type.
        for (itr in mMessageList.indices.reversed()) {
            if (mMessageList[itr].mMessage.equals(
                    typingText,
                    ignoreCase = true
                )
            ) {
                mMessageList.removeAt(itr)
            }
        }

        // Removed rows may sit at scattered positions, so the whole list is rebound instead of
        // being notified item by item.
        notifyDataSetChanged()
    }

    /**
     * Produces one line per message in list order, prefixed by mUserType; a typing prompt still in
     * the list comes out as a ChatGPT line. For a user "hi" followed by a reply "hello", the
     * result is "User: hi\nChatGPT: hello\n".
     */
    fun getConversationStr(): String {

        val sb = StringBuffer()
        mMessageList.forEach { element ->
            if (element.mUserType) {
                sb.append("User: ${element.mMessage}\n")
            } else {
                sb.append("ChatGPT: ${element.mMessage}\n")
            }
        }
        return sb.toString()
    }
}
