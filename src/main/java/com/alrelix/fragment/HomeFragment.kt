/*
 * Shows the home screen of a chat app: a list of past conversations, a search field and a button
 * that both open the search screen, and a toolbar link to settings. onCreateView inflates the
 * layout and binds the view fields, and onViewCreated then wires the listeners and opens the
 * history database before filling the history list. onResume rebuilds the list from the database
 * each time the fragment returns to the front.
 */
package com.alrelix.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.alrelix.adapter.HistoryAdapter
import com.alrelix.adapter.SugTitleAdapter
import com.alrelix.adapter.SugValueAdapter
import com.alrelix.adapter.model.HistoryModel
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SearchActivity
import com.alrelix.chatgpt.SettingActivity
import com.alrelix.database.HistoryDB

class HomeFragment : Fragment() {

    /**
     * Set only in initHomeFragment; while it is null, initHistoryRV gets no items and shows just
     * the placeholder row.
     */
    var mHistoryDB: HistoryDB? = null

    var mToolbar: MaterialToolbar? = null
    var mHistoryRV: RecyclerView? = null
    var mSugTileRV: RecyclerView? = null
    var mSugValueRV: RecyclerView? = null
    var mSearchET: TextInputEditText? = null
    var mHistoryL: LinearLayoutCompat? = null
    var mNewChatBtn: ExtendedFloatingActionButton? = null

    var mHistoryAdapter: HistoryAdapter? = null
    var mSugTitleAdapter: SugTitleAdapter? = null
    var mSugValueAdapter: SugValueAdapter? = null

    /**
     * Must run before the other init methods, which reach views only through these fields; an id
     * missing from the layout leaves a null field, so its setup quietly does nothing.
     */
    fun initID(view: View) {
        mHistoryRV = view.findViewById(R.id.fragment_home_history_rv)
        mSearchET = view.findViewById(R.id.fragment_home_msg_et)
        mSugTileRV = view.findViewById(R.id.fragment_home_sug_title_rv)
        mSugValueRV = view.findViewById(R.id.fragment_home_sug_values_rv)
        mToolbar = view.findViewById(R.id.fragment_home_toolbar)
        mHistoryL = view.findViewById(R.id.fragment_home_history_layout)
        mNewChatBtn = view.findViewById(R.id.fragment_home_new_chat_floating_btn)
    }

    /**
     * Builds a new list and a new adapter on every call instead of updating the old one, so rows
     * added to the database elsewhere show up on the next resume.
     */
    fun initHistoryRV() {
        val newList = arrayListOf<HistoryModel>()
        val list = mHistoryDB?.historyItems
        // Each stored row keeps its title and snip, plus a reference to the row itself.
        list?.forEach { item ->
            newList.add(HistoryModel(item.titile, item.snip, item))
        }
        // Show a placeholder row when there is no history
        if (newList.isEmpty()) {
            newList.add(HistoryModel(HistoryAdapter.EMPTY_OBJECT))
        }
        mHistoryAdapter = HistoryAdapter(context, newList)
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mHistoryRV?.layoutManager = manager
        mHistoryRV?.adapter = mHistoryAdapter
    }

    fun initSug() {
    }

    fun initHomeFragment() {
        // The search field below starts the same search screen with the same shared-element
        // transition.
        mNewChatBtn?.setOnClickListener {
            startActivity(
                Intent(context, SearchActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
        mSearchET?.setOnClickListener {
            startActivity(
                Intent(context, SearchActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
            )
        }
        mToolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_fragment_home_settings) {
                startActivity(Intent(context, SettingActivity::class.java))
            }
            // Returning true consumes every menu item, not only settings.
            true
        }
        // Must run before initHistoryRV in onViewCreated, or the first list is built with no
        // database.
        mHistoryDB = HistoryDB(context)
    }

    fun initSugValues(selected: Int) {
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mSugValueRV?.layoutManager = manager
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_home, container, false)
        initID(view)
        return view
    }

    /**
     * Also runs right after onViewCreated, so on first display the history list is built twice.
     */
    override fun onResume() {
        super.onResume()
        initHistoryRV()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initHomeFragment()
        initHistoryRV()
        initSug()
    }

}
