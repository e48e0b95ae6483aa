/*
 * Shows a premium purchase screen with three selectable plan cards, or, for users who are already
 * premium, a card that opens the Play Store subscription page. onCreateView inflates the layout
 * and binds the views through initID, then onViewCreated runs initFragment, which creates the
 * billing helper, wires the listeners and sets visibility. The view fields must be bound before
 * initFragment runs: every access is a safe call, so unbound views would silently do nothing.
 * Premium status is read from SharePrefUtil, and onResume repeats that check so the views follow
 * any change made while the fragment was paused.
 */
package com.alrelix.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.alrelix.chatgpt.R
import com.alrelix.util.BillingUtil
import com.alrelix.util.SharePrefUtil

class GoPremiumFragment : Fragment() {

    /**
     * View references stay null until initID runs from onCreateView, which is why every use goes
     * through a safe call.
     */
    var mGoPremiumBtn: MaterialButton? = null
    var mToolbar: MaterialToolbar? = null
    var mQuaterlyCard: MaterialCardView? = null
    var mYearlyCard: MaterialCardView? = null
    var mBillingUtil: BillingUtil? = null
    var mPremCard: MaterialCardView? = null
    var mPremTV: MaterialTextView? = null
    var mLifetimeCard: MaterialCardView? = null

    /**
     * Needs an attached activity to build the billing helper; if activity is null, mBillingUtil
     * stays null and the purchase button does nothing.
     */
    fun initFragment() {
        mBillingUtil = activity?.let { BillingUtil(it) }
        // Lifetime is the default selection each time the view is set up.
        mQuaterlyCard?.isChecked = false
        mYearlyCard?.isChecked = false
        mLifetimeCard?.isChecked = true

        mGoPremiumBtn?.setOnClickListener {
            // Checks run in the order quarterly, yearly, lifetime, so the first checked card wins;
            // the quarterly card maps to CODE_MONTHLY. If no card were checked, the click would do
            // nothing.
            when {
                mQuaterlyCard?.isChecked == true -> {
                    mBillingUtil?.showProducts(BillingUtil.CODE_MONTHLY)
                }
                mYearlyCard?.isChecked == true -> {
                    mBillingUtil?.showProducts(BillingUtil.CODE_YEARLY)
                }
                mLifetimeCard?.isChecked == true -> {
                    mBillingUtil?.showProducts(BillingUtil.CODE_LIFE_TIME)
                }
            }
        }

        mToolbar?.setNavigationOnClickListener {
            activity?.finish()
        }
        // Each card listener checks its own card and unchecks the other two, so the three cards
        // act as a single-choice group and exactly one stays checked.
        mQuaterlyCard?.setOnClickListener {
            mQuaterlyCard?.isChecked = true
            mYearlyCard?.isChecked = false
            mLifetimeCard?.isChecked = false
        }
        mLifetimeCard?.setOnClickListener {
            mQuaterlyCard?.isChecked = false
            mYearlyCard?.isChecked = false
            mLifetimeCard?.isChecked = true
        }
        mYearlyCard?.setOnClickListener {
            mQuaterlyCard?.isChecked = false
            mYearlyCard?.isChecked = true
            mLifetimeCard?.isChecked = false
        }
        // Opens the store's subscription page for this app's package through an ACTION_VIEW
        // intent.
        mPremCard?.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions?&package=com.alrelix.chatgpt")
                )
            )
        }
        // Either flag is enough. Premium users see the subscription card, and the purchase button
        // and its text are hidden; everyone else sees the reverse.
        if (SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)) {
            Log.d("BILLING_UTIL", "Premium - YES")
            mPremCard?.visibility = View.VISIBLE
            mGoPremiumBtn?.visibility = View.GONE
            mPremTV?.visibility = View.GONE
        } else {
            Log.d("BILLING_UTIL", "Premium - NO")
            mPremCard?.visibility = View.GONE
            mGoPremiumBtn?.visibility = View.VISIBLE
            mPremTV?.visibility = View.VISIBLE
        }
    }

    fun initID(view: View) {
        mGoPremiumBtn = view.findViewById(R.id.fragment_go_premium_btn)
        mToolbar = view.findViewById(R.id.fragment_go_premium_toolbar)
        mQuaterlyCard = view.findViewById(R.id.fragment_go_premium_quaterly_card)
        mYearlyCard = view.findViewById(R.id.fragment_go_premium_yearly_card)
        mPremCard = view.findViewById(R.id.fragment_go_premium_prem_card)
        mPremTV = view.findViewById(R.id.fragment_go_premium_tv)
        mLifetimeCard = view.findViewById(R.id.fragment_go_premium_lifetime_card)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_go_premium, container, false)
        initID(view)
        return view
    }

    override fun onResume() {
        Log.d("BILLING_UTIL", "onResume()")
        super.onResume()
        // Runs the same check as initFragment on every resume, for example after returning from
        // another activity, so a status saved in the meantime changes which views are visible.
        if (SharePrefUtil.isPremium(context) || SharePrefUtil.isLifetimePremium(context)) {
            Log.d("BILLING_UTIL", "Premium - YES")
            mPremCard?.visibility = View.VISIBLE
            mGoPremiumBtn?.visibility = View.GONE
            mPremTV?.visibility = View.GONE
        } else {
            Log.d("BILLING_UTIL", "Premium - NO")
            mPremCard?.visibility = View.GONE
            mGoPremiumBtn?.visibility = View.VISIBLE
            mPremTV?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragment()
    }

}
