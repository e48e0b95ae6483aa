/*
 * Builds the home screen: a toolbar whose title depends on premium status, a premium card, a
 * new-chat button, a horizontal list of saved history read from HistoryDB, and a row of suggestion
 * categories above a list of suggestions for the chosen category. onCreateView inflates the layout
 * and binds the view fields. onViewCreated then wires the listeners and creates the database,
 * loads history, and builds the suggestions, in that order. onResume reloads history and resets
 * the title and card each time the fragment returns to the foreground.
 */
package com.alrelix.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.transition.platform.MaterialFadeThrough
import com.alrelix.adapter.HistoryAdapter
import com.alrelix.adapter.SugTitleAdapter
import com.alrelix.adapter.SugValueAdapter
import com.alrelix.adapter.model.HistoryModel
import com.alrelix.adapter.model.SugTitleModel
import com.alrelix.adapter.model.SugValueModel
import com.alrelix.chatgpt.GoPremiumActivity
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SearchActivity
import com.alrelix.chatgpt.SettingActivity
import com.alrelix.database.HistoryDB
import com.alrelix.util.SharePrefUtil

import java.util.ArrayList

class HomeFragment2 : Fragment() {

    /**
     * The adapters are replaced with new instances whenever their lists are rebuilt, so these
     * fields always point at the adapter currently attached.
     */
    var mSugTitleAdapter: SugTitleAdapter? = null
    var mSugValueAdapter: SugValueAdapter? = null
    var mHistoryAdapter: HistoryAdapter? = null

    var mSugTileRV: RecyclerView? = null
    var mHistoryRV: RecyclerView? = null
    var mSugValueRV: RecyclerView? = null

    var mToolbar: MaterialToolbar? = null

    var mNewChatBtn: ExtendedFloatingActionButton? = null
    /**
     * Stays null until initHomeFragment runs, and initHistoryRV treats null as having no history.
     */
    var mHistoryDB: HistoryDB? = null
    var mHistoryL: LinearLayoutCompat? = null
    var mPremCard: MaterialCardView? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val mView = inflater.inflate(R.layout.fragment_home_2, container, false)

        /**
         * Init transitions.
         */
        enterTransition = MaterialFadeThrough()
        exitTransition = MaterialFadeThrough()
        // Every view field is nullable and used later only through ?., so an id missing from the
        // layout leaves that feature inert instead of throwing.
        initID(mView)

        return mView
    }

    fun initID(view: View) {
        mHistoryRV = view.findViewById(R.id.fragment_home_history_rv)
        mToolbar = view.findViewById(R.id.fragment_home_toolbar)
        mNewChatBtn = view.findViewById(R.id.fragment_home_new_chat_floating_btn)
        mSugTileRV = view.findViewById(R.id.fragment_home_sug_title_rv)
        mSugValueRV = view.findViewById(R.id.fragment_home_sug_values_rv)

        mHistoryL = view.findViewById(R.id.fragment_home_history_layout)
        mPremCard = view.findViewById(R.id.fragment_home_premium_card)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initHomeFragment must run before initHistoryRV because it creates mHistoryDB; in the
        // other order the first history load would see null and show only the empty placeholder.
        initHomeFragment()
        initHistoryRV()
        initSug()
    }

    /**
     * onResume always follows onViewCreated, so on first display the history list is built twice
     * and the title set in initHomeFragment is overwritten here.
     */
    override fun onResume() {
        super.onResume()

        // Re-reading HistoryDB here lets entries saved while another activity was on top appear
        // when the user comes back.
        initHistoryRV()
        // Either premium flag is enough: the premium title is shown and the upgrade card is
        // hidden; with neither, the plain name is shown and the card is visible.
        if (SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)) {
            mToolbar?.title = getString(R.string.app_name_premium)
            mPremCard?.visibility = View.GONE
        } else {
            mToolbar?.title = getString(com.qifan.library.R.string.app_name)
            mPremCard?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds eight category chips from the first eight entries of R.array.categories, so that
     * array must hold at least eight items or indexing throws ArrayIndexOutOfBoundsException.
     */
    fun initSug() {
        animateSugTitle()
        val mValues: ArrayList<SugTitleModel> = ArrayList()
        val mTitleArray = resources.getStringArray(R.array.categories)
        // Only the first chip is created as selected, which matches the category 0 list loaded
        // below.
        mValues.add(
            SugTitleModel(
                mTitleArray[0],
                true
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[1],
                false
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[2],
                false
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[3],
                false
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[4],
                false
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[5],
                false
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[6],
                false
            )
        )
        mValues.add(
            SugTitleModel(
                mTitleArray[7],
                false
            )
        )

        mSugTileRV?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The fragment itself is handed to the adapter along with the chip list.
        mSugTitleAdapter = SugTitleAdapter(context, mValues, this)
        mSugTileRV?.adapter = mSugTitleAdapter

        /** Initialize Sug value adpter with fun category.*/

        Handler(Looper.getMainLooper()).postDelayed({
            // Runs 10 ms later on the main thread to load category 0; if the fragment has lost its
            // context by then, initSugValues finds no context and installs an empty list.
            initSugValues(0)
        }, 10)
    }

    fun animateSugTitle() {
    }

    /**
     * Maps a category index from 0 to 7 to a pair of string arrays and pairs them entry by entry
     * into SugValueModel items. Any other index, or a null context, leaves the list empty. Each
     * call installs a fresh layout manager and adapter, discarding the previous category's items.
     */
    fun initSugValues(selected: Int) {
        mSugValueRV?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        var mVal: ArrayList<SugValueModel> = ArrayList()
        when (selected) {
            /*Fun category*/
            0 -> {
                mVal = ArrayList()
                context?.let { cc ->
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_fun)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_fun_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Education category
            1 -> {
                context?.let { cc ->
                    mVal = ArrayList()
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_education)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_education_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Travel category
            2 -> {
                context?.let { cc ->
                    mVal = ArrayList()
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_travel)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_travel_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Health category
            3 -> {
                context?.let { cc ->
                    mVal = ArrayList()
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_health)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_health_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Act category
            4 -> {
                context?.let { cc ->
                    mVal = ArrayList()
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_act)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_act_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Marketing category
            5 -> {
                context?.let { cc ->
                    mVal = ArrayList()
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_marketing)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_marketing_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Social category
            6 -> {
                context?.let { cc ->
                    mVal = ArrayList()
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_social)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_social_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
            //Carrier category
            7 -> {
                mVal = ArrayList()
                context?.let { cc ->
                    val titleArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_carrier)
                    val valuesArray: Array<String> = cc.resources.getStringArray(R.array.sug_values_carrier_values)
                    //getting values
                    for (i in titleArray.indices) {
                        val mTitle = titleArray[i]
                        val mValue = valuesArray[i]
                        mVal.add(SugValueModel(mTitle, mValue))
                    }
                }
            }
        }

        // A new adapter replaces the old one rather than updating its data, so nothing from the
        // previous category is kept.
        mSugValueAdapter = SugValueAdapter(context,mVal)
        mSugValueRV?.adapter = mSugValueAdapter
        mSugValueAdapter?.notifyDataSetChanged()
        animateSugList()
    }

    fun animateSugList() {
    }

    /**
     * Sets the initial title and card visibility, attaches the click handlers, and creates the
     * history database used by initHistoryRV.
     */
    fun initHomeFragment() {
        /**
         * Set title.
         */
        if(SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)){
            // These literal titles last only until onResume replaces them with the string
            // resources.
            mToolbar?.title = "GPTChat Pro";
            mPremCard?.visibility = View.GONE
        }else{
            mToolbar?.title = "GPTChat";
            mPremCard?.visibility = View.VISIBLE
        }
        
        /**
         * Setup upgrade premium.
         */
        mPremCard?.setOnClickListener { startActivity(Intent(context,GoPremiumActivity::class.java)) }

        /**
         * Setup new chat.
         */
        mNewChatBtn?.setOnClickListener { startActivity(Intent(context,SearchActivity::class.java)) }

        /**
         * Setup menu item click.
         */
        mToolbar?.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.menu_fragment_home_settings) {
                startActivity(Intent(context,SettingActivity::class.java))
            }
            // Returning true marks every menu item as handled, including items other than
            // settings, which therefore do nothing.
            true
        }

        // Created last in setup, but onViewCreated calls initHistoryRV only after this method
        // returns, so the first load already sees the database.
        mHistoryDB = HistoryDB(context)
    }

    /**
     * Wraps each stored history item in a HistoryModel holding its title, its snippet and the item
     * itself. If that produces no entries, a single EMPTY_OBJECT placeholder is added and the
     * history section is hidden, so the adapter never receives an empty list.
     */
    fun initHistoryRV() {
        //Setup History data
        val mHistoryValues: ArrayList<HistoryModel> = ArrayList()
        val items = mHistoryDB?.historyItems
        if (items != null) {
            for (i in items) {
                mHistoryValues.add(HistoryModel(i.titile, i.snip, i))
            }
        }
        // For example, 0 stored items give a one-element list holding the placeholder and a GONE
        // layout, while 3 items give 3 models and a VISIBLE layout.
        if (mHistoryValues.isEmpty()) {
            mHistoryValues.add(HistoryModel(HistoryAdapter.EMPTY_OBJECT))
            mHistoryL?.visibility = View.GONE
        } else {
            mHistoryL?.visibility = View.VISIBLE
        }

        //Init history
        mHistoryAdapter = HistoryAdapter(context, mHistoryValues)
        val mLM: LinearLayoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mHistoryRV?.layoutManager = mLM
        mHistoryRV?.adapter = mHistoryAdapter
    }
}
