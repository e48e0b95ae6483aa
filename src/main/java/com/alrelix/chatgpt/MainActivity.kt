/*
 * Hosts the main screen, where a bottom navigation bar swaps the fragment in one container between
 * a history view and a home view. onCreate sets the layout, finds the navigation view, wires the
 * tabs and shows home, then resets the daily message allowance. The history fragment is a single
 * instance kept in a field and reused on each selection, while every switch to home builds a new
 * HomeFragment2.
 */
package com.alrelix.chatgpt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alrelix.fragment.HistoryFragment
import com.alrelix.fragment.HomeFragment2
import com.alrelix.util.BillingUtil
import com.alrelix.util.DateUtil
import com.alrelix.util.SharePrefUtil

class MainActivity : AppCompatActivity() {

    companion object {
        val TAG = "MAIN_ACTIVITY"
    }

    var mBottomNav : BottomNavigationView? = null
    var mHistoryFragment = HistoryFragment()
    var mBillingUtil : BillingUtil? = null

    enum class TabState{
        HOME, HISTORY,
    }

    fun initActivity() {
        mBottomNav
            ?.menu
            ?.findItem(R.id.menu_fragment_home_chat)?.isChecked = true
        mBottomNav?.setOnItemSelectedListener { item ->
            val fragment = if (item.itemId == R.id.menu_fragment_home_history) mHistoryFragment else HomeFragment2()
            supportFragmentManager.beginTransaction().replace(R.id.activity_main_fl, fragment).commit()
            true
        }
        this.supportFragmentManager
            .beginTransaction()
            .replace(R.id.activity_main_fl, HomeFragment2())
            .commit()
    }

    fun initID() {
        mBottomNav = findViewById(R.id.activity_main_bottom)
    }

    fun initSubscription(){
        mBillingUtil = BillingUtil(this)
        var today = DateUtil.getCurrentDate()
        // The comparison ignores case. When the dates differ, for example on the first launch of a
        // new day, the stored date becomes today and the limit goes back to 5.
        if (today.equals(SharePrefUtil.getDate(this), ignoreCase = true).not()){
            SharePrefUtil.updateDate(this,today)
            SharePrefUtil.updateMessageLimit(this, 5)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must run before initActivity, because otherwise mBottomNav is still null and the safe
        // calls there silently skip the checked item and the listener.
        initID()
        initActivity()
        initSubscription()
    }

}
