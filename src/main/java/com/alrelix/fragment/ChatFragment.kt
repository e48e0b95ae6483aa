/*
 * Runs one chat screen: the user types or dictates a message, it is sent to ChatgptAPI on a
 * background coroutine, and the reply is shown in a RecyclerView and saved to HistoryDB. Views are
 * looked up in onCreateView; onViewCreated then prefills the text, creates the database model and
 * HistoryDB, and calls initChatRV, which loads any saved chat and wires up the input controls.
 * sendMessage checks premium status and the stored message limit before handing off to respond.
 * respond parses the reply and calls updateDatabase. The fields mMessageStatus, prevQuestion and
 * prevAnswer carry state from one exchange to the next.
 */
package com.alrelix.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textview.MaterialTextView
import com.google.gson.GsonBuilder
import com.alrelix.adapter.ChatAdapter
import com.alrelix.adapter.model.ChatModel
import com.alrelix.api.ChatgptAPI
import com.alrelix.api.chatgptresmodel.ChatGPTResModel
import com.alrelix.chatgpt.GoPremiumActivity
import com.alrelix.chatgpt.R
import com.alrelix.database.HistoryDB
import com.alrelix.database.model.Choice
import com.alrelix.database.model.DatabaseModel
import com.alrelix.database.model.Message
import com.alrelix.database.util.DatabaseUtil
import com.alrelix.util.KeyboardUtil
import com.alrelix.util.SharePrefUtil

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChatFragment : Fragment() {

    /**
     * Conversation record that gets persisted. onViewCreated sets it to DatabaseUtil's empty
     * model, initChatRV replaces it with the stored record when a chat ID is given, and
     * updateDatabase appends each exchange to it before saving.
     */
    var mDatabaseModel: DatabaseModel? = null
    var mHistoryDB: HistoryDB? = null

    var mToolbar: MaterialToolbar? = null
    var mRemainingMsgTV: MaterialTextView? = null

    var mShareBtn: MaterialButton? = null
    var mCloseBtn: MaterialButton? = null
    var mTitleTV: MaterialTextView? = null

    var mClearTextBtn: MaterialButton? = null
    var mTextCountTV: MaterialTextView? = null
    var mSendBtn: MaterialButton? = null
    var mMessageET: AppCompatEditText? = null
    var mVoiceBtn: MaterialButton? = null
    var mCharRV: RecyclerView? = null
    var mTextLengthTV: MaterialTextView? = null


    /**
     * Registered in initChatRV. openGVoice launches it with !!, so voice input only works once
     * initChatRV has run; the voice button's listener is also set there, after registration.
     */
    var mActivityResultLauncher: ActivityResultLauncher<Intent>? = null
    var mChatAdapter: ChatAdapter? = null

    /**
     * True while no reply is pending. sendMessage sets it to false when a message goes out.
     * respond sets it back to true on a network or parse error, or after the reply's display delay
     * has passed.
     */
    var mMessageStatus: Boolean = true

    /**
     * Last question/answer pair sent with the next request as context. These are filled from the
     * tail of a loaded history or by updateDatabase; both stay empty for a new chat.
     */
    var prevQuestion = ""
    var prevAnswer = ""

    companion object {
        val TAG = "CHAT_FRAGMENT"
        val ARGS_CHAT_MESSEGE = "CM"
        val ARGS_CHAT_ID = "CI"
        /**
         * Empty strings are never stored, so the key is missing and onViewCreated's getString
         * returns null. That null takes the same branch as no argument at all.
         */
        fun newInstance(chatMessage: String, chatID: String = ""): ChatFragment {
            val fragment = ChatFragment()
            val args = Bundle()
            if (chatMessage.isNotEmpty()) {
                args.putString(ARGS_CHAT_MESSEGE, chatMessage)
            }
            if (chatID.isNotEmpty()) {
                args.putString(ARGS_CHAT_ID, chatID)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_chat, container, false)

        // Must run before onViewCreated, because every later step reaches the views through the
        // fields set here.
        initID(view)
        return view
    }

    /**
     * Repeats onViewCreated's premium check, so the remaining-messages label hides once premium is
     * bought in GoPremiumActivity and the user returns here.
     */
    override fun onResume() {
        super.onResume()
        if (SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)) {
            Log.d(TAG, "ChatFragment: Premium Member")
            mRemainingMsgTV?.visibility = View.GONE
        } else {
            Log.d(TAG, "ChatFragment: Non Premium Member")
            mRemainingMsgTV?.visibility = View.VISIBLE
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message: String? = this.arguments?.getString(ARGS_CHAT_MESSEGE)
        val chatID: String? = this.arguments?.getString(ARGS_CHAT_ID)

        // The TextWatcher is only attached later in initChatRV, so the length label is set by hand
        // for prefilled text; a 12-character message shows "12/2000".
        if (!message.isNullOrEmpty()) {
            mMessageET?.setText(message)
            mTextLengthTV?.text = "${message.length}/2000"
        }
        initButtons()

        // HistoryDB must exist before initChatRV, which reads saved history through mHistoryDB
        // when a chat ID is present.
        mDatabaseModel = DatabaseUtil.getEmptyDatabaseModel()
        mHistoryDB = HistoryDB(context)
        if (!chatID.isNullOrEmpty()) {
            initChatRV(chatID)
        } else {
            initChatRV()
        }
        // The listener returns true for every menu item, but only the share item does anything: it
        // sends the adapter's conversation text through a chooser.
        mToolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_fragment_chat_menu_share) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                val shareBody = mChatAdapter?.getConversationStr()
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                context?.startActivity(
                    Intent.createChooser(
                        sharingIntent,
                        context?.getString(com.qifan.library.R.string.app_name)
                    )
                )
            }
            true
        }
        mToolbar?.setNavigationOnClickListener {
            activity?.finish()
        }

        if (SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)) {
            Log.d(TAG, "ChatFragment: Premium Member")
            mRemainingMsgTV?.visibility = View.GONE
        } else {
            Log.d(TAG, "ChatFragment: Non Premium Member")
            mRemainingMsgTV?.visibility = View.VISIBLE
        }
    }

    fun initID(view: View) {
        mToolbar = view.findViewById(R.id.fragment_chat_toolbar)
        mRemainingMsgTV = view.findViewById(R.id.fragment_chat_remaining_msg_tv)

        mShareBtn = view.findViewById(R.id.fragment_chat_share_btn)
        mCloseBtn = view.findViewById(R.id.fragment_chat_close_btn)
        mTitleTV = view.findViewById(R.id.fragment_chat_title_tv)

        mClearTextBtn = view.findViewById(R.id.fragment_chat_clear_btn)
        mTextCountTV = view.findViewById(R.id.fragment_chat_text_count_tv)
        mSendBtn = view.findViewById(R.id.fragment_chat_send_btn)
        mMessageET = view.findViewById(R.id.fragment_chat_msg_et)
        mVoiceBtn = view.findViewById(R.id.fragment_chat_voice_btn)
        mCharRV = view.findViewById(R.id.fragment_chat_chat_rv)
        mTextLengthTV = view.findViewById(R.id.fragment_chat_text_length_tv)
    }

    fun initButtons() {
        mCloseBtn?.setOnClickListener {
            activity?.finish()
        }

        mShareBtn?.setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            val shareBody = mChatAdapter?.getConversationStr()
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            context?.startActivity(
                Intent.createChooser(
                    sharingIntent,
                    context?.getString(com.qifan.library.R.string.app_name)
                )
            )
        }

        mRemainingMsgTV?.setOnClickListener {
            startActivity(Intent(context, GoPremiumActivity::class.java))
        }
    }

    /**
     * An empty chatID starts a new chat and focuses the input box. Otherwise the stored choices
     * become chat bubbles, with any role equal to "user" (ignoring case) on the user's side.
     */
    fun initChatRV(chatID: String = "") {
        updateLimitTV()
        mActivityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                val data: Intent? = result.data
                handleVoice(result.resultCode, data)
            }
        val mChatList = ArrayList<ChatModel>()
        if (chatID.isNotEmpty()) {
            val savedModel = mHistoryDB?.getHistoryItems(chatID)
            try {
                // A null savedModel throws here and the catch leaves the empty model from
                // onViewCreated in place. The list stays empty.
                for (choice in savedModel!!.choices) {
                    var isUser = choice.message.role.equals("user", true)
                    mChatList.add(ChatModel(isUser, choice.message.content, false, false))
                }
                this.mDatabaseModel = mHistoryDB?.getHistoryItems(chatID)
                // The last two bubbles become the context pair. With only one saved bubble, index
                // size - 2 is -1, which throws, so prevQuestion and prevAnswer stay empty.
                prevQuestion = mChatList[mChatList.size - 2].mMessage
                prevAnswer = mChatList[mChatList.size - 1].mMessage
            } catch (ex: Exception) {
                // A missing or too short history keeps whatever was loaded so far
            }
        } else {
            mMessageET?.requestFocus()
        }

        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Stacking from the end keeps the newest messages at the bottom, next to the input box,
        // even when the list is short.
        linearLayoutManager.stackFromEnd = true
        mCharRV?.layoutManager = linearLayoutManager
        mChatAdapter = ChatAdapter(
            context, mChatList
        )
        mCharRV?.adapter = mChatAdapter

        mSendBtn?.setOnClickListener {
            val msg = mMessageET?.text.toString()
            if (msg.isNotEmpty()) {
                // The limit is inclusive: 2000 characters are sent, while 2001 show a toast and
                // the text stays in the box.
                if (msg.length <= 2000) {
                    mMessageET?.setText("")
                    sendMessage(msg)
                } else {
                    Toast.makeText(context, "Please enter text less then 2000 characters", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(context, "Empty Message", Toast.LENGTH_SHORT).show()
            }
        }

        mClearTextBtn?.setOnClickListener {
            mMessageET?.setText("")
        }

        // The box is cleared first, so a cancelled recognition leaves it empty; handleVoice fills
        // it only on success.
        mVoiceBtn?.setOnClickListener {
            mMessageET?.setText("")
            openGVoice()
        }
        mMessageET?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Both counters show the current length against the 2000-character cap that the send
            // button enforces.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mTextCountTV?.text = "${s.toString().length}/2000"
                mTextLengthTV?.text = "${s.toString().length}/2000"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * Hides the keyboard and starts the platform speech recognizer in free-form mode with the
     * device locale. Any failure to launch, including a missing launcher or no recognizer app, is
     * logged and reported with a toast.
     */
    fun openGVoice() {
        try {
            KeyboardUtil.hideKeyboard(context)
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, getLocale(requireContext()))
            }
            mActivityResultLauncher!!.launch(intent)
        } catch (ex: Exception) {
            Log.d(TAG, "$ex")
            Toast.makeText(
                context,
                getString(R.string.g_voice_error),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * From API 24 (N) on, the first entry of the configuration's locale list is used; older
     * versions read the single locale field.
     */
    fun getLocale(context: Context): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales.get(0)
        } else {
            context.resources.configuration.locale
        }
    }

    /**
     * Only a RESULT_OK with a non-empty result list changes the text. The first, best-ranked
     * result is used and the cursor moves to its end, so further typing appends.
     */
    fun handleVoice(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (result != null && result.size > 0) {
                mMessageET?.setText(result[0])
                mMessageET?.setSelection(mMessageET?.text?.length ?: 0)
                KeyboardUtil.hideKeyboard(context)
            }
        }
    }

    /**
     * Called by sendMessage's delayed runnable on the main thread. The network call runs on
     * Dispatchers.IO and all view work goes back to Dispatchers.Main. Every path removes the
     * typing prompt first.
     */
    fun respond(message: String) {
        mMessageET?.setText("")
        GlobalScope.launch(Dispatchers.IO) {
            var json = ""
            // Context is sent only when both halves of the previous pair exist. Otherwise empty
            // strings go in their place, as for the first message of a chat.
            if (prevQuestion.isNotEmpty() && prevAnswer.isNotEmpty()) {
                json = ChatgptAPI.getResponce(prevQuestion, prevAnswer, message)
            } else {
                json = ChatgptAPI.getResponce("", "", message)
            }
            Log.d(TAG, "$json")
            launch(Dispatchers.Main) {
                // The user may have left the screen while the request ran; getString below needs
                // the fragment attached.
                if (!isAdded) return@launch
                mChatAdapter?.removeTypingPrompt()
                // The returned text is checked for this class name, and a match is treated as a
                // connection failure. The busy flag is cleared at once because no reply delay
                // applies.
                if (json.contains("java.net.UnknownHostException", false)) {
                    mTitleTV?.text = "ChatGPT"
                    Log.d(TAG, "Internet Connection Problem")
                    mChatAdapter?.addItem(
                        ChatModel(
                            false,
                            getString(R.string.internet_problem),
                            false,
                            true
                        )
                    )
                    mCharRV?.scrollToPosition((mChatAdapter?.itemCount ?: 0) - 1)
                    mMessageStatus = true
                } else {
                    try {
                        var resModel = GsonBuilder()
                            .create()
                            .fromJson(json, ChatGPTResModel::class.java)
                        // An empty choices list throws here and lands in the catch below. That
                        // shows the generic error bubble instead of a reply.
                        Log.d(
                            TAG,
                            resModel.choices[resModel.choices.size - 1].message.content
                        )
                        activity?.runOnUiThread() {
                            resModel = GsonBuilder()
                                .create()
                                .fromJson(json, ChatGPTResModel::class.java)
                            val content =
                                resModel.choices[resModel.choices.size - 1].message.content
                            // Keeps the screen in "typing" state long enough for the reply to be
                            // shown. A 100-character reply waits 2000 + 100 ×
                            // ChatAdapter.DELAY_CHAR milliseconds.
                            val delay = 2000L + content.length * ChatAdapter.DELAY_CHAR
                            mChatAdapter?.addItem(
                                ChatModel(
                                    false,
                                    content,
                                    false, true
                                )
                            )
                            updateDatabase(message, content)
                            mCharRV?.scrollToPosition((mChatAdapter?.itemCount ?: 0) - 1)
                            // Sending stays blocked and the title shows typing until this runs.
                            // sendMessage shows the please-wait toast for any attempt made before
                            // then.
                            Handler(Looper.getMainLooper()).postDelayed({
                                mMessageStatus = true
                                activity?.runOnUiThread {
                                    mTitleTV?.text = "ChatGPT"
                                }
                            }, delay)
                        }
                    } catch (ex: Exception) {
                        // A parse failure resets the title and the busy flag and shows a generic
                        // error bubble. Nothing is written to the database in this case.
                        mTitleTV?.text = getString(R.string.chatgpt)
                        Log.d(TAG, "API Error: $ex")
                        mMessageStatus = true
                        mChatAdapter?.addItem(
                            ChatModel(
                                false, getString(R.string.error_any),
                                false, true
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Non-premium users spend one unit of the stored message limit per attempt, checked before the
     * busy flag. A send refused by the please-wait toast still costs one unit. Premium or
     * lifetime-premium users skip the limit entirely.
     */
    fun sendMessage(message: String) {
        if (SharePrefUtil.isPremium(context).not() &&
            SharePrefUtil.isLifetimePremium(context).not()
        ) {
            val limit = SharePrefUtil.getMessageLimit(context)
            // The two checks together mean limit > 0. A limit of 3 is stored as 2 and the label
            // reads "2" followed by the remaining-messages text.
            if (limit != 0 && limit >= 0) {
                SharePrefUtil.updateMessageLimit(
                    context,
                    limit.minus(1)
                )
                updateLimitTV()
                if (mMessageStatus) {
                    mTitleTV?.text = getString(R.string.chatgpt_typing)
                    mChatAdapter?.addItem(ChatModel(true, message, false))
                    mCharRV?.scrollToPosition((mChatAdapter?.itemCount ?: 0) - 1)
                    mMessageStatus = false
                    KeyboardUtil.hideKeyboard(context)
                    // The user's bubble appears at once; the typing prompt and the request follow
                    // 1000 ms later on the main looper.
                    Handler(Looper.getMainLooper()).postDelayed({
                        activity?.runOnUiThread {
                            mChatAdapter?.addTypingPrompt()
                            mCharRV?.scrollToPosition((mChatAdapter?.itemCount ?: 0) - 1)
                            respond(message)
                        }
                    }, 1000)
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.please_wait),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // A zero or negative limit is stored as 0 and the upgrade dialog is shown. The
                // dialog can only be closed with its buttons.
                SharePrefUtil.updateMessageLimit(context, 0)
                updateLimitTV()
                context?.let {
                    MaterialAlertDialogBuilder(it)
                        .setTitle(getString(R.string.limit_title))
                        .setMessage(getString(R.string.limit_subtitle))
                        .setNeutralButton(
                            getString(R.string.cancel)
                        ) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(getString(R.string.upgrade_now)) { _, _ ->
                            startActivity(Intent(context, GoPremiumActivity::class.java))
                        }
                        .setCancelable(false)
                        .show()
                }
            }
        } else {
            // Same flow as the limited path above, without counting. The title text is written
            // inline here rather than taken from R.string.chatgpt_typing.
            if (mMessageStatus) {
                mTitleTV?.text = "ChatGPT is Typing..."
                mChatAdapter?.addItem(ChatModel(true, message, false))
                mCharRV?.scrollToPosition((mChatAdapter?.itemCount ?: 0) - 1)
                mMessageStatus = false
                KeyboardUtil.hideKeyboard(context)
                Handler(Looper.getMainLooper()).postDelayed({
                    activity?.runOnUiThread {
                        mChatAdapter?.addTypingPrompt()
                        mCharRV?.scrollToPosition((mChatAdapter?.itemCount ?: 0) - 1)
                        respond(message)
                    }
                }, 1000)
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.please_wait),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The first exchange of a chat, seen through an empty title, sets the title to the question
     * and the snippet to the answer. Every call also updates the context pair used by respond.
     */
    fun updateDatabase(question: String, answer: String) {
        if (mDatabaseModel?.titile?.isEmpty() == true) {
            mDatabaseModel?.titile = question
            mDatabaseModel?.snip = answer
        }
        // Storing the exchange here gives the next request its context pair.
        prevQuestion = question
        prevAnswer = answer
        val choice1 = Choice()
        choice1.message = Message()
        choice1.message.role = "user"
        choice1.message.content = question

        val choice2 = Choice()
        choice2.message = Message()
        choice2.message.role = "assistance"
        choice2.message.content = answer

        // Each exchange adds two choices, user then answer, so the list length stays even. The
        // whole model is passed to insertData after every exchange.
        mDatabaseModel?.choices?.add(choice1)
        mDatabaseModel?.choices?.add(choice2)

        mHistoryDB?.insertData(mDatabaseModel)
    }

    /**
     * Shows the stored count followed by the remaining-messages text. For example, a stored limit
     * of 5 gives "5" plus that text.
     */
    fun updateLimitTV() {
        val remLimit =
            "${SharePrefUtil.getMessageLimit(context)} ${getString(R.string.remaining_mesage)}"
        mRemainingMsgTV?.text = remLimit
    }

}
