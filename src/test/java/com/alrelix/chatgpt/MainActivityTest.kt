/*
 * Drives MainActivity through Robolectric. The tests cover the daily message allowance on launch,
 * bottom-navigation tab switches, suggestion categories and prompts on the home tab, opening chats
 * from a suggestion, the new-chat button and saved history, and the settings entry in each
 * toolbar. Each test builds a fresh activity and reads started intents from shadows instead of
 * launching them. Saved chats go straight into HistoryDB before launch, so the screens see them
 * when they first load.
 */
package com.alrelix.chatgpt

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.alrelix.adapter.HistoryAdapter
import com.alrelix.database.HistoryDB
import com.alrelix.database.util.DatabaseUtil
import com.alrelix.fragment.HistoryFragment
import com.alrelix.fragment.HomeFragment
import com.alrelix.fragment.HomeFragment2
import com.alrelix.idleMain
import com.alrelix.row
import com.alrelix.util.DateUtil
import com.alrelix.util.SharePrefUtil
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textview.MaterialTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Setup runs create, start and resume; the extra 100 ms lets work posted to the main looper
     * finish.
     */
    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idleMain(100) }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.activity_main_fl)!!

    /**
     * Takes the next intent this activity started from Robolectric's record of started activities.
     */
    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    /**
     * The history test below expects two saves to give two rows, so each empty model must bring
     * its own id.
     */
    private fun save(title: String) = HistoryDB(RuntimeEnvironment.getApplication()).insertData(
        DatabaseUtil.getEmptyDatabaseModel().apply { titile = title; snip = "answer to $title" })

    @Test
    fun launchOnTheSameDayKeepsSpentMessagesAndANewDayResetsThem() {
        val app = RuntimeEnvironment.getApplication()
        // Storing today's date makes the launch count as the same day, so the limit of 2 written
        // next must survive it.
        SharePrefUtil.updateDate(app, DateUtil.getCurrentDate())
        SharePrefUtil.updateMessageLimit(app, 2)
        start()
        assertEquals(2, SharePrefUtil.getMessageLimit(app))
        // An old stored date differs from today, so the next launch treats it as a new day and
        // restores the full allowance of 5.
        SharePrefUtil.updateDate(app, "2000-01-01")
        start()
        assertEquals(5, SharePrefUtil.getMessageLimit(app))
    }

    @Test
    fun bottomNavigationSwitchesTabs() {
        val activity = start()
        val nav = activity.findViewById<BottomNavigationView>(R.id.activity_main_bottom)
        // Setting the selected item fires the navigation listener as a tap would; idleMain then
        // runs the fragment change.
        nav.selectedItemId = R.id.menu_fragment_home_history
        idleMain()
        assertSame(activity.mHistoryFragment, activity.shown())
        nav.selectedItemId = R.id.menu_fragment_home_chat
        idleMain()
        assertTrue(activity.shown() is HomeFragment2)
    }

    @Test
    fun pickingACategoryShowsItsSuggestions() {
        val home = start().shown() as HomeFragment2
        // The test expects row 2 of the category list to select the travel arrays checked next;
        // its normal button is the one tapped.
        home.mSugTileRV!!.row(2).findViewById<View>(R.id.item_sug_normal_btn).performClick()
        val titles = home.resources.getStringArray(R.array.sug_values_travel).toList()
        val prompts = home.resources.getStringArray(R.array.sug_values_travel_values).toList()
        assertEquals(titles, home.mSugValueAdapter!!.mSugValueList.map { it.mTitle })
        assertEquals(prompts, home.mSugValueAdapter!!.mSugValueList.map { it.mValues })
        // Exactly one category, index 2, must be flagged selected, so the first category's default
        // flag is cleared.
        assertEquals(listOf(2), home.mSugTitleAdapter!!.mSugTitleList.indices.filter { home.mSugTitleAdapter!!.mSugTitleList[it].mIsSelected })
        val row = home.mSugTileRV!!.row(2)
        assertEquals(View.VISIBLE to View.GONE, row.findViewById<View>(R.id.item_sug_selected_btn).visibility to row.findViewById<View>(R.id.item_sug_normal_btn).visibility)
    }

    @Test
    fun suggestionOpensChatWithPrompt() {
        val activity = start()
        val home = activity.shown() as HomeFragment2
        // Before any tap, the value list holds the first category's prompts, so row 1 is the
        // second fun prompt.
        home.mSugValueRV!!.row(1).findViewById<View>(R.id.item_sug_value_card).performClick()
        val intent = shadowOf(activity.application).nextStartedActivity
        val prompt = home.resources.getStringArray(R.array.sug_values_fun_values)[1]
        assertEquals(prompt, intent.getStringExtra(SearchActivity.CHAT_EXTRA))
        val chat = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        assertEquals(prompt, chat.findViewById<AppCompatEditText>(R.id.fragment_chat_msg_et).text.toString())
        // Shows the prompt's length over the 2000 limit, so a 12-character prompt would read
        // 12/2000.
        assertEquals("${prompt.length}/2000", chat.findViewById<MaterialTextView>(R.id.fragment_chat_text_length_tv).text.toString())
    }

    @Test
    fun newChatButtonOpensEmptyChat() {
        val activity = start()
        activity.findViewById<View>(R.id.fragment_home_new_chat_floating_btn).performClick()
        val intent = activity.started()
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        assertNull(intent.extras)
        val chat = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        assertEquals("", chat.findViewById<AppCompatEditText>(R.id.fragment_chat_msg_et).text.toString())
    }

    @Test
    fun historyTabListsSavedChatsAndOpensSettings() {
        save("first")
        save("second")
        val activity = start()
        activity.findViewById<BottomNavigationView>(R.id.activity_main_bottom).selectedItemId = R.id.menu_fragment_home_history
        idleMain()
        val history = activity.shown() as HistoryFragment
        assertEquals(setOf("first", "second"), history.mHistoryAdapter!!.mHistoryList.map { it.mTitle }.toSet())
        // The row shows "first" with its first letter capitalized.
        assertEquals("First", history.mHistoryRV!!.row(0).findViewById<MaterialTextView>(R.id.item_history_rv_title).text.toString())
        // performIdentifierAction runs the item's click handling as if the settings entry were
        // chosen from the toolbar menu.
        history.requireView().findViewById<MaterialToolbar>(R.id.fragment_history_toolbar).menu
            .performIdentifierAction(R.id.menu_fragment_home_settings, 0)
        assertEquals(SettingActivity::class.java.name, activity.started().component!!.className)
    }

    @Test
    fun homeShowsSavedChatsAndSettings() {
        save("question")
        val activity = start()
        val home = activity.shown() as HomeFragment2
        // One saved chat makes the home history section visible; StartAppTest expects it hidden
        // when there are none.
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.fragment_home_history_layout).visibility)
        home.mHistoryRV!!.row(0).findViewById<View>(R.id.item_history_rv_card).performClick()
        val reopen = shadowOf(activity.application).nextStartedActivity
        // The card reopens the chat by its stored id, read back from the one row just saved.
        assertEquals(HistoryDB(activity).historyItems.single().id, reopen.getStringExtra(SearchActivity.CHAT_ID))
        home.requireView().findViewById<MaterialToolbar>(R.id.fragment_home_toolbar).menu
            .performIdentifierAction(R.id.menu_fragment_home_settings, 0)
        assertEquals(SettingActivity::class.java.name, activity.started().component!!.className)
    }

    @Test
    fun olderHomeScreenOpensChatAndSettings() {
        val activity = start()
        val home = HomeFragment()
        // commitNow puts the older HomeFragment in place at once, without waiting for the looper.
        activity.supportFragmentManager.beginTransaction().replace(R.id.activity_main_fl, home).commitNow()
        // With no saved chats, its history list holds just the EMPTY_OBJECT placeholder.
        assertEquals(HistoryAdapter.EMPTY_OBJECT, home.mHistoryAdapter!!.mHistoryList.single().mTitle)
        home.requireView().findViewById<View>(R.id.fragment_home_new_chat_floating_btn).performClick()
        assertEquals(SearchActivity::class.java.name, activity.started().component!!.className)
        home.mSearchET!!.performClick()
        assertEquals(SearchActivity::class.java.name, activity.started().component!!.className)
        home.mToolbar!!.menu.performIdentifierAction(R.id.menu_fragment_home_settings, 0)
        assertEquals(SettingActivity::class.java.name, activity.started().component!!.className)
    }
}
