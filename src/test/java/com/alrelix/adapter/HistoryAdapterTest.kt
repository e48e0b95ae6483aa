/*
 * Checks the history card menu against the database: three chats are saved, the history tab is
 * opened, and then Delete and Clear are chosen from a row's popup. Each choice must change both
 * the stored rows and the adapter's list. Clearing must leave one placeholder row that shows the
 * empty-history message. Last, refilling the list must rebind that same row view with its menu
 * button visible.
 */
package com.alrelix.adapter

import android.view.View
import android.widget.PopupMenu
import com.alrelix.adapter.model.HistoryModel
import com.alrelix.chatgpt.MainActivity
import com.alrelix.chatgpt.R
import com.alrelix.database.HistoryDB
import com.alrelix.database.util.DatabaseUtil
import com.alrelix.fragment.HistoryFragment
import com.alrelix.idleMain
import com.alrelix.row
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryAdapterTest {

    @Test
    fun deleteAndClearFromTheCardMenu() {
        val db = HistoryDB(RuntimeEnvironment.getApplication())
        listOf("first", "second", "third").forEach { title ->
            db.insertData(DatabaseUtil.getEmptyDatabaseModel().apply { titile = title })
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.activity_main_bottom).selectedItemId = R.id.menu_fragment_home_history
        idleMain()
        val history = activity.supportFragmentManager.findFragmentById(R.id.activity_main_fl) as HistoryFragment
        val adapter = history.mHistoryAdapter!!

        // Clicks the menu button of the row at position, then fires the latest popup's listener
        // with the given item, as a tap on it would.
        fun choose(position: Int, item: Int) {
            history.mHistoryRV!!.row(position).findViewById<View>(R.id.item_history_rv_menu_btn).performClick()
            val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        }

        // Deleting position 1 removes "second" and keeps the other two in their order.
        choose(1, R.id.menu_history_popup_delete)
        assertEquals("Deleted: second", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("first", "third"), db.historyItems.map { it.titile })
        assertEquals(listOf("first", "third"), adapter.mHistoryList.map { it.mTitle })

        choose(0, R.id.menu_history_popup_clear_history)
        assertEquals(activity.getString(R.string.history_clear), ShadowToast.getTextOfLatestToast())
        assertEquals(0, db.historyItems.size)
        assertEquals(listOf(HistoryAdapter.EMPTY_OBJECT), adapter.mHistoryList.map { it.mTitle })
        val placeholder = history.mHistoryRV!!.row(0)
        assertEquals(activity.getString(R.string.empty_history_message),
            placeholder.findViewById<android.widget.TextView>(R.id.item_history_rv_title).text.toString())

        // The adapter is refilled by hand, since nothing here reloads it from the database.
        db.insertData(DatabaseUtil.getEmptyDatabaseModel().apply { titile = "fourth" })
        adapter.mHistoryList = arrayListOf(HistoryModel("fourth", "", db.historyItems.single()))
        adapter.notifyDataSetChanged()
        val reused = history.mHistoryRV!!.row(0)
        // The same view object means the placeholder's holder was rebound, so rebinding must leave
        // its menu button visible.
        assertSame(placeholder, reused)
        assertEquals(View.VISIBLE, reused.findViewById<View>(R.id.item_history_rv_menu_btn).visibility)
    }
}
