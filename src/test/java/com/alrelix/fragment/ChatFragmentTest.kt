/*
 * Drives ChatFragment inside SearchActivity against a local chat server whose URL replaces the
 * endpoint property. Each test starts the server and resets the allowance to 5. Text is sent
 * through the field and the send button, and background replies are waited on with waitFor. The
 * tests cover the send flow with its wait message, typed reply and stored history, refused and
 * failed sends, and a request that finishes after the screen is gone. They also cover the limit
 * dialog, voice input, counters, sharing, copying, closing, and reopening saved chats.
 */
package com.alrelix.fragment

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import org.robolectric.RuntimeEnvironment
import com.alrelix.api.ChatgptAPI
import com.alrelix.chatgpt.GoPremiumActivity
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SearchActivity
import com.alrelix.database.HistoryDB
import com.alrelix.database.model.Choice
import com.alrelix.database.model.DatabaseModel
import com.alrelix.database.model.Message
import com.alrelix.idleMain
import com.alrelix.row
import com.alrelix.startChatServer
import com.alrelix.stubs.ChatServer
import com.alrelix.util.SharePrefUtil
import com.alrelix.view.TypeTextView
import com.alrelix.waitFor
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textview.MaterialTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    private lateinit var server: ChatServer
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test gets its own server, whose received list starts empty; tearDown closes it.
        server = startChatServer()
        // Every test starts from the full allowance of 5, which the counts below are worked from.
        SharePrefUtil.updateMessageLimit(context, 5)
    }

    @After
    fun tearDown() = server.close()

    private fun open(intent: Intent = Intent(context, SearchActivity::class.java)): ChatFragment {
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.activity_search_fl) as ChatFragment
    }

    /**
     * Saves a two-message chat under id, then opens it by CHAT_ID, so the fragment loads it from
     * HistoryDB.
     */
    private fun openSaved(id: String): ChatFragment {
        val model = DatabaseModel(id, "First question", "First answer", mutableListOf(
            Choice(Message("user", "First question")), Choice(Message("assistance", "First answer"))))
        HistoryDB(context).insertData(model)
        return open(Intent(context, SearchActivity::class.java).putExtra(SearchActivity.CHAT_ID, id))
    }

    private fun ChatFragment.view(id: Int): View = requireView().findViewById(id)

    /**
     * Typing and then tapping send goes through the same checks as a user's send.
     */
    private fun ChatFragment.send(text: String) {
        mMessageET!!.setText(text)
        view(R.id.fragment_chat_send_btn).performClick()
    }

    private fun ChatFragment.awaitReply(count: Int) {
        // The count alone can't tell a reply from the wait message, which fills the same slot, so
        // mMessageStatus must be true as well.
        waitFor("reply") { mMessageStatus && mChatAdapter!!.itemCount == count }
    }

    private fun ChatFragment.messages() = mChatAdapter!!.mMessageList.map { it.mMessage }

    @Test
    fun sendShowsReplySpendsMessageAndStoresChatWithContext() {
        val chat = open()
        chat.send("Hello")
        // The message is spent at send time: 5 becomes 4 before any reply arrives.
        assertEquals(4, SharePrefUtil.getMessageLimit(context))
        assertEquals("4 remaining", (chat.view(R.id.fragment_chat_remaining_msg_tv) as MaterialTextView).text.toString())
        assertEquals(listOf("Hello"), chat.messages())
        // Queued after the send's own delayed step, so it runs before any reply can be handled.
        var shownWhileWaiting = ""
        Handler(Looper.getMainLooper()).postDelayed({ shownWhileWaiting = chat.messages().last() }, 1000)
        idleMain(1000)
        assertEquals(context.getString(R.string.wait_message), shownWhileWaiting)
        chat.awaitReply(2)
        // The expected reply repeats the user's text and the number of messages the server
        // received: one here, and three on the second send.
        val reply = "Reply to \"Hello\" (1 messages)"
        assertEquals(listOf("Hello", reply), chat.messages())
        val replyView = chat.mCharRV!!.row(1).findViewById<TypeTextView>(R.id.item_chat_rv_chatgpt_msg_tv)
        // At TypeTextView's default 10 ms a character, the 29-character reply needs 290 ms, well
        // under the five seconds run here.
        idleMain(5000)
        assertEquals(reply, replyView.text.toString())

        chat.send("Again")
        chat.awaitReply(4)
        // The second request carries the first exchange as context, the previous question and
        // answer ahead of the new text, as getResponce builds it.
        assertEquals(listOf("user: Hello", "assistant: $reply", "user: Again"), server.received.last())
        val stored = HistoryDB(context).historyItems.single()
        // Title and snip come from the first exchange and stay the same after the second one.
        assertEquals("Hello" to reply, stored.titile to stored.snip)
        assertEquals(listOf("Hello", reply, "Again", "Reply to \"Again\" (3 messages)"), stored.choices.map { it.message.content })
    }

    @Test
    fun refusedAndFailedSends() {
        val chat = open()
        // Both refusals show a toast; neither spends a message or reaches the server.
        chat.send("")
        assertEquals("Empty Message", ShadowToast.getTextOfLatestToast())
        chat.send("x".repeat(2001))
        assertEquals("Please enter text less then 2000 characters", ShadowToast.getTextOfLatestToast())
        assertEquals(5, SharePrefUtil.getMessageLimit(context))
        assertTrue(server.received.isEmpty())

        // An unresolvable host makes the request fail inside getResponce, which returns the
        // exception's text instead of throwing.
        System.setProperty(ChatgptAPI.PROPERTY_URL, "http://unknown-host.invalid/v1/chat/completions")
        chat.send("One")
        // Sent while the first request is still pending, so it is refused with the please-wait
        // toast.
        chat.send("Two")
        assertEquals(context.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast())
        chat.awaitReply(2)
        // A failed connection shows the internet-problem message in the reply slot.
        assertEquals(context.getString(R.string.internet_problem), chat.messages().last())

        // This server path gives a body the fragment can't read as a chat reply, so the generic
        // error is shown.
        System.setProperty(ChatgptAPI.PROPERTY_URL, server.url.replace("/v1/chat/completions", "/not-json"))
        chat.send("Three")
        chat.awaitReply(4)
        assertEquals(context.getString(R.string.error_any), chat.messages().last())
        assertNull(HistoryDB(context).historyItems.firstOrNull())
    }

    @Test
    fun leavingWhileARequestFailsDoesNotCrash() {
        val crashes = ArrayList<Throwable>()
        // Exceptions thrown on this thread, which runs the main looper, are collected instead of
        // ending the test.
        Thread.currentThread().setUncaughtExceptionHandler { _, ex -> crashes.add(ex) }
        for (url in listOf("http://unknown-host.invalid/v1/chat/completions", server.url.replace("/v1/chat/completions", "/not-json"))) {
            System.setProperty(ChatgptAPI.PROPERTY_URL, url)
            val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
            val chat = controller.get().supportFragmentManager.findFragmentById(R.id.activity_search_fl) as ChatFragment
            // The activity is destroyed before respond is called, so the result arrives at a
            // detached fragment.
            controller.pause().stop().destroy()
            idleMain()
            chat.respond("Hello")
            val looper = shadowOf(Looper.getMainLooper())
            val deadline = System.currentTimeMillis() + 10_000
            // Waits in real time, up to 10 s, for the background request to post its result, then
            // runs that result on the looper.
            while (looper.isIdle && System.currentTimeMillis() < deadline) Thread.sleep(20)
            idleMain()
        }
        Thread.currentThread().uncaughtExceptionHandler = null
        // Neither failing URL may throw once the screen is destroyed.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun messageLimitDialogLeadsToGoPremium() {
        // A spent allowance must stop the send before any request is made and show the limit
        // dialog.
        SharePrefUtil.updateMessageLimit(context, 0)
        val chat = open()
        chat.send("Hello")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.limit_title), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals(context.getString(R.string.limit_subtitle), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        // The neutral button only closes the dialog; after a second try, the positive one opens
        // GoPremiumActivity.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idleMain()
        assertTrue(!dialog.isShowing)
        chat.send("Hello")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        val started = shadowOf(chat.requireActivity()).nextStartedActivity
        assertEquals(GoPremiumActivity::class.java.name, started.component!!.className)
        chat.view(R.id.fragment_chat_remaining_msg_tv).performClick()
        assertEquals(GoPremiumActivity::class.java.name, shadowOf(chat.requireActivity()).nextStartedActivity.component!!.className)
        assertTrue(server.received.isEmpty())
    }

    @Test
    fun voiceInputFillsFieldOrShowsError() {
        val chat = open()
        chat.view(R.id.fragment_chat_voice_btn).performClick()
        val activity = shadowOf(chat.requireActivity())
        // The voice button must ask for speech recognition with a result; receiveResult then
        // returns two candidates, and only the first fills the field.
        val request = activity.nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.action)
        activity.receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("spoken text", "other")))
        assertEquals("spoken text", chat.mMessageET!!.text.toString())

        // checkActivities makes a start with no matching activity fail, which is the case the
        // error toast covers.
        shadowOf(chat.requireActivity().application).checkActivities(true)
        chat.view(R.id.fragment_chat_voice_btn).performClick()
        assertEquals(context.getString(R.string.g_voice_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typingUpdatesCountersAndClearEmptiesField() {
        val chat = open(Intent(context, SearchActivity::class.java).putExtra(SearchActivity.CHAT_EXTRA, "Prompt"))
        val count = chat.view(R.id.fragment_chat_text_count_tv) as MaterialTextView
        val length = chat.view(R.id.fragment_chat_text_length_tv) as MaterialTextView
        chat.mMessageET!!.setText("abc")
        // Both counters follow the field's length: three letters read 3/2000.
        assertEquals("3/2000" to "3/2000", count.text.toString() to length.text.toString())
        chat.view(R.id.fragment_chat_clear_btn).performClick()
        assertEquals("", chat.mMessageET!!.text.toString())
        assertEquals("0/2000" to "0/2000", count.text.toString() to length.text.toString())
    }

    @Test
    fun shareConversationFromToolbarAndButton() {
        val chat = openSaved("share")
        // The expected text labels each message by its role, one line per message, with a trailing
        // newline.
        val expected = "User: First question\nChatGPT: First answer\n"
        val toolbar = chat.view(R.id.fragment_chat_toolbar) as MaterialToolbar
        toolbar.menu.performIdentifierAction(R.id.menu_fragment_chat_menu_share, 0)
        chat.view(R.id.fragment_chat_share_btn).performClick()
        // Two chooser intents are expected, the toolbar's first and then the button's, each
        // wrapping the same send intent.
        repeat(2) {
            val chooser = shadowOf(chat.requireActivity()).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals(Intent.ACTION_SEND to expected, send.action to send.getStringExtra(Intent.EXTRA_TEXT))
        }
    }

    @Test
    fun copyAndShareOneReply() {
        val chat = openSaved("copy")
        // Row 1 is the saved answer, so its copy and share buttons act on that text alone.
        val row = chat.mCharRV!!.row(1)
        row.findViewById<View>(R.id.item_chat_rv_chatgpt_copy_btn).performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        assertEquals("First answer", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(context.getString(R.string.copy_clipboard), ShadowToast.getTextOfLatestToast())
        row.findViewById<View>(R.id.item_chat_rv_chatgpt_share_btn).performClick()
        val chooser = shadowOf(chat.requireActivity().application).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("First answer", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun closeButtonAndNavigationFinish() {
        val chat = open()
        chat.view(R.id.fragment_chat_close_btn).performClick()
        assertTrue(chat.requireActivity().isFinishing)
        val other = open()
        (other.view(R.id.fragment_chat_toolbar) as MaterialToolbar).children.first { it is ImageButton }.performClick()
        assertTrue(other.requireActivity().isFinishing)
    }

    @Test
    fun reopenedChatShowsMessagesAndContinuesWithContext() {
        val chat = openSaved("saved")
        assertEquals(listOf("First question", "First answer"), chat.messages())
        chat.send("Next")
        chat.awaitReply(4)
        // The reopened chat sends its saved question and answer as context; single shows that
        // exactly one request reached the server.
        assertEquals(listOf("user: First question", "assistant: First answer", "user: Next"), server.received.single())
        val stored = HistoryDB(context).getHistoryItems("saved")!!
        assertEquals(4, stored.choices.size)
        assertEquals("First question", stored.titile)
        // Still one row: the continued chat replaced its own row by id.
        assertEquals(1, HistoryDB(context).historyItems.size)
    }

    @Test
    fun unknownChatIdStartsANewChat() {
        val chat = open(Intent(context, SearchActivity::class.java).putExtra(SearchActivity.CHAT_ID, "missing"))
        assertTrue(chat.messages().isEmpty())
        // An id with no stored chat starts an empty chat that gets a different id of its own.
        assertTrue(chat.mDatabaseModel!!.id != "missing")
    }
}
