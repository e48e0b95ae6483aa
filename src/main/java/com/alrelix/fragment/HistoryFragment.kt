/*
 * Lists saved chat history entries in a vertical list and opens the settings screen from the
 * toolbar menu. onCreateView inflates the layout, sets fade-through enter and exit transitions and
 * binds the views. onViewCreated then creates the HistoryDB, wires the toolbar and loads every
 * item from the database into a HistoryAdapter. The database must exist before initHistoryRV runs,
 * because that method reads from it.
 */
package com.alrelix.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.transition.platform.MaterialFadeThrough
import com.alrelix.adapter.HistoryAdapter
import com.alrelix.adapter.model.HistoryModel
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SettingActivity
import com.alrelix.database.HistoryDB

import java.util.ArrayList

class HistoryFragment : Fragment() {

    var mToolbar: MaterialToolbar? = null
    var mHistoryRV: RecyclerView? = null
    var mHistoryAdapter: HistoryAdapter? = null

    var mHistoryDB: HistoryDB? = null

    fun initID(view: View) {
        mHistoryRV = view.findViewById(R.id.fragment_history_rv)
        mToolbar = view.findViewById(R.id.fragment_history_toolbar)
    }

    fun initToolbar() {
        // Returning true marks every menu click as handled, including clicks on items other than
        // settings.
        mToolbar?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_fragment_home_settings -> {
                    startActivity(Intent(context, SettingActivity::class.java))
                }
            }
            return@setOnMenuItemClickListener true
        }
    }

    fun initHistoryRV() {
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mHistoryRV?.layoutManager = manager

        // Each database item becomes a HistoryModel holding its titile and snip for display plus
        // the item itself. A null result from getHistoryItems leaves the list empty, so the
        // adapter receives an empty list.
        val mList = ArrayList<HistoryModel>()
        val items = mHistoryDB?.getHistoryItems()
        if (items != null) {
            for (i in 0 until items.size) {
                val model = items[i]
                mList.add(HistoryModel(model.titile, model.snip, model))
            }
        }
        mHistoryAdapter = HistoryAdapter(context, mList)
        mHistoryRV?.adapter = mHistoryAdapter

        animateHistoryRV()
    }

    fun animateHistoryRV() {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
        initID(view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here, before initHistoryRV reads from it; if mHistoryDB were still null there,
        // the list would be built empty.
        mHistoryDB = HistoryDB(context)

        initToolbar()
        initHistoryRV()
    }

}
