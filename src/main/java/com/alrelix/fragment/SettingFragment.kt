/*
 * Builds the settings screen: it binds the layout's buttons and premium card, then wires each one
 * to an action. Most buttons open a web or store page, one opens the upgrade screen, and restore
 * asks the billing helper for active purchases and only logs the result. The view is inflated and
 * bound in onCreateView, listeners and billing are set up in onViewCreated, and onResume shows or
 * hides the premium card again from the stored premium flags.
 */
package com.alrelix.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.alrelix.chatgpt.GoPremiumActivity
import com.alrelix.chatgpt.R
import com.alrelix.util.BillingUtil
import com.alrelix.util.SharePrefUtil

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because the restore handler launches on GlobalScope, which is marked
 * delicate.
 */
@OptIn(DelicateCoroutinesApi::class)
class SettingFragment : Fragment(){

    var mToolbar:MaterialToolbar? = null
    var mLikeBtn:MaterialButton? = null
    var mShareBtn:MaterialButton? = null
    var mRestoreBtn:MaterialButton? = null
    var mUpgradeBtn:MaterialButton? = null
    var mPrivacyBtn:MaterialButton? = null
    var mTermsBtn: MaterialButton? = null
    var mPremCard: MaterialCardView? = null


    /**
     * Stays null until initBilling runs, and also stays null if the fragment has no activity then.
     */
    var mBillingUtil:BillingUtil? = null


    /**
     * Must run before initFragment, because the listeners are attached through these fields and ?.
     * silently skips any view that was not found.
     */
    fun initID(view:View){
        mShareBtn = view.findViewById(R.id.fragment_settings_share_btn)
        mLikeBtn = view.findViewById(R.id.fragment_settings_like_btn)
        mRestoreBtn = view.findViewById(R.id.fragment_settings_restore_btn)
        mToolbar = view.findViewById(R.id.fragment_setting_toolbar)
        mUpgradeBtn = view.findViewById(R.id.fragment_settings_upgrade_btn)
        mPrivacyBtn = view.findViewById(R.id.fragment_settings_privacy_btn)
        mTermsBtn = view.findViewById(R.id.fragment_settings_terms_btn)
        mPremCard = view.findViewById(R.id.fragment_settings_premium_card)
    }

    fun initFragment(){



        //---- Prem Card
        if(SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)){
            mPremCard?.visibility = View.VISIBLE
        }else{
            mPremCard?.visibility = View.GONE
        }

        mPremCard?.setOnClickListener{
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/account/subscriptions?&package=com.alrelix.chatgpt")
            startActivity(intent)
        }

        // Finishes the whole host activity instead of popping a fragment back stack.
        mToolbar?.setNavigationOnClickListener {
            this.activity?.finish()
        }

        mShareBtn?.setOnClickListener {
            Toast.makeText(context,"Share",Toast.LENGTH_SHORT).show()
        }

        mLikeBtn?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.alrelix.chatgpt")
            startActivity(intent)
        }

        mRestoreBtn?.setOnClickListener {

            // The coroutine is not tied to the fragment lifecycle; mBillingUtil is read when the
            // button is clicked, not when the listener is attached.
            GlobalScope.launch {
                val ret = mBillingUtil?.checkPurches()

                // A null result, for example when billing was never created, falls through to the
                // else branch and logs not subscribed.
                when(ret){
                    BillingUtil.CODE_YEARLY -> Log.d(TAG, "SUBSCRIBED - YEARLY")
                    BillingUtil.CODE_MONTHLY -> Log.d(TAG, "SUBSCRIBED - MONTHLY")
                    // This branch only matches when the result equals the sum of the two codes, so
                    // it is reachable only if that sum differs from each single code.
                    BillingUtil.CODE_YEARLY + BillingUtil.CODE_MONTHLY -> Log.d(TAG, "SUBSCRIBED - (YEARLY + MONTHLY)")
                    else -> Log.d(TAG, "NOT SUBSCRIBED")
                }
            }
        }

        mUpgradeBtn?.setOnClickListener {
            val intent = Intent(context,GoPremiumActivity::class.java)
            startActivity(intent)
        }

        mPrivacyBtn?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://policy.example/")
            startActivity(intent)
        }

        mTermsBtn?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://policy.example/")
            startActivity(intent)
        }

    }


    /**
     * Runs after initFragment, which works because the restore listener reads this field lazily.
     */
    fun initBilling(){
        mBillingUtil = this.activity?.let { BillingUtil(it) }
    }



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        initID(view)
        return view
    }

    /**
     * Views are already bound by onCreateView here, so listeners attach to real buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragment()
        initBilling()
    }

    override fun onResume() {
        super.onResume()

        // Re-checked on every resume so that premium flags changed while another screen was in
        // front show up on return.
        if(SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)){
            mPremCard?.visibility = View.VISIBLE
        }else{
            mPremCard?.visibility = View.GONE
        }
    }


    companion object{
        val TAG = "SETTING_FRAGMENT"
    }
}
