/*
 * Each getter and setter opens the private preference file chatgpt_pref afresh and touches one
 * key, so the pairs share nothing but that file. Writes go through apply, which updates the
 * in-memory values at once and saves to disk in the background. Keys never written read as empty
 * text, zero or false.
 */
package com.alrelix.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in its SharedPreferences. A null context reads the defaults and writes
 * nothing.
 */
class SharePrefUtil {
    companion object {
        private const val PREF_NAME = "chatgpt_pref"
        private const val KEY_DATE = "date"
        private const val KEY_MESSAGE_LIMIT = "message_limit"
        private const val KEY_PREMIUM = "premium"
        private const val KEY_LIFETIME_PREMIUM = "lifetime_premium"
        private const val KEY_SUBSCRIPTION_TYPE = "subscription_type"

        private fun prefs(context: Context?): SharedPreferences? =
            context?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        fun getDate(context: Context?): String = prefs(context)?.getString(KEY_DATE, "") ?: ""

        fun updateDate(context: Context?, date: String) {
            prefs(context)?.edit()?.putString(KEY_DATE, date)?.apply()
        }

        /**
         * Zero is also what a limit that was never written reads as, the same value as a spent
         * allowance.
         */
        fun getMessageLimit(context: Context?): Int = prefs(context)?.getInt(KEY_MESSAGE_LIMIT, 0) ?: 0

        fun updateMessageLimit(context: Context?, limit: Int) {
            prefs(context)?.edit()?.putInt(KEY_MESSAGE_LIMIT, limit)?.apply()
        }

        fun isPremium(context: Context?): Boolean = prefs(context)?.getBoolean(KEY_PREMIUM, false) ?: false

        fun updatePremium(context: Context?, premium: Boolean) {
            prefs(context)?.edit()?.putBoolean(KEY_PREMIUM, premium)?.apply()
        }

        fun isLifetimePremium(context: Context?): Boolean =
            prefs(context)?.getBoolean(KEY_LIFETIME_PREMIUM, false) ?: false

        fun updateLifetimePremium(context: Context?, premium: Boolean) {
            prefs(context)?.edit()?.putBoolean(KEY_LIFETIME_PREMIUM, premium)?.apply()
        }

        /**
         * This class writes the type but has no getter for it.
         */
        fun updateSubscriptionType(context: Context?, type: Int) {
            prefs(context)?.edit()?.putInt(KEY_SUBSCRIPTION_TYPE, type)?.apply()
        }
    }
}
