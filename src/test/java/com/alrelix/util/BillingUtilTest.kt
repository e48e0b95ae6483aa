/*
 * Drives GoPremiumActivity, MainActivity and SettingActivity under Robolectric and checks how
 * purchases reach the premium flags in SharePrefUtil and the "chatgpt_pref" preferences. Tests
 * seed purchases through hold, which appends to BillingClient's companion-object list
 * heldPurchases. That list and launchedProducts are shared by every test, so the @Before method
 * empties both first. Flags set by purchase queries are awaited with waitFor instead of being
 * asserted right after setup. Purchase flows here only record the product id and answer
 * USER_CANCELED, so the go-premium test checks which ids were requested and that nothing was
 * granted.
 */
package com.alrelix.util

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.core.view.children
import com.alrelix.chatgpt.GoPremiumActivity
import com.alrelix.chatgpt.MainActivity
import com.alrelix.chatgpt.R
import com.alrelix.chatgpt.SettingActivity
import com.alrelix.waitFor
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BillingUtilTest {

    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Reads the stored subscription code directly, giving 0 when it was never written, so tests
     * can compare it with BillingUtil's CODE_ constants.
     */
    private fun subscriptionType() = app.getSharedPreferences("chatgpt_pref", Context.MODE_PRIVATE).getInt("subscription_type", 0)

    /**
     * The token is derived from the product, e.g. "token-gpt_chat", which is how
     * acknowledgePurchase finds this same object. Purchases default to acknowledged, and the
     * object is returned so a test can inspect it later.
     */
    private fun hold(product: String, type: String, acknowledged: Boolean = true) =
        Purchase(listOf(product), type, "token-$product", isAcknowledged = acknowledged).also { BillingClient.heldPurchases.add(it) }

    @Before
    fun clearStandIn() {
        // Both lists are static, so without this, purchases held by an earlier test would make
        // later activities premium and launched ids would pile up.
        BillingClient.heldPurchases.clear()
        BillingClient.launchedProducts.clear()
    }

    @Test
    fun goPremiumAsksForTheCheckedPlanAndStaysUnpaid() {
        val activity = Robolectric.buildActivity(GoPremiumActivity::class.java).setup().get()
        val cards = listOf(R.id.fragment_go_premium_quaterly_card, R.id.fragment_go_premium_yearly_card, R.id.fragment_go_premium_lifetime_card)
            .map { activity.findViewById<MaterialCardView>(it) }
        val button = activity.findViewById<View>(R.id.fragment_go_premium_btn)
        // The lifetime card starts checked, so the first button click asks for the lifetime
        // product.
        assertEquals(listOf(false, false, true), cards.map { it.isChecked })
        button.performClick()
        cards[0].performClick()
        // Checking one card unchecks the others.
        assertEquals(listOf(true, false, false), cards.map { it.isChecked })
        button.performClick()
        cards[1].performClick()
        button.performClick()
        // Trace: the lifetime default gives "gptchat_lifetime_once", the quarterly card (index 0)
        // gives "gpt_chat_quarterly", and the yearly card (index 1) gives "gpt_chat".
        assertEquals(listOf("gptchat_lifetime_once", "gpt_chat_quarterly", "gpt_chat"), BillingClient.launchedProducts)
        assertFalse(SharePrefUtil.isPremium(activity) || SharePrefUtil.isLifetimePremium(activity))
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_go_premium_prem_card).visibility)
    }

    @Test
    fun premiumUserSeesManageCardInsteadOfButton() {
        // Set before the activity is built, so its setup already sees a premium user.
        SharePrefUtil.updateLifetimePremium(app, true)
        val activity = Robolectric.buildActivity(GoPremiumActivity::class.java).setup().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_go_premium_btn).visibility)
        activity.findViewById<View>(R.id.fragment_go_premium_prem_card).performClick()
        // The manage card opens an intent whose data points at the store's subscriptions page.
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().contains("store/account/subscriptions"))
    }

    @Test
    fun heldPurchasesSetPremiumFlagsAtStart() {
        hold("gpt_chat", BillingClient.ProductType.SUBS)
        hold("gptchat_lifetime_once", BillingClient.ProductType.INAPP)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With both a subscription and a lifetime purchase held, the stored code is expected to be
        // CODE_LIFE_TIME.
        waitFor("premium flags") { SharePrefUtil.isPremium(activity) && SharePrefUtil.isLifetimePremium(activity) && subscriptionType() == BillingUtil.CODE_LIFE_TIME }
    }

    @Test
    fun handlePurchaseAcknowledgesAndGrantsPremium() {
        val purchase = hold("gpt_chat", BillingClient.ProductType.SUBS, acknowledged = false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Checked at once after setup, before handlePurchase runs.
        assertFalse(SharePrefUtil.isPremium(activity))
        // handlePurchase is a suspend function, hence runBlocking. The !! fails the test if
        // MainActivity created no BillingUtil.
        runBlocking { activity.mBillingUtil!!.handlePurchase(purchase) }
        // Acknowledging marks the held purchase with the matching token, so the same object now
        // reads true.
        assertTrue(purchase.isAcknowledged)
        assertTrue(SharePrefUtil.isPremium(activity) && SharePrefUtil.isLifetimePremium(activity))
    }

    @Test
    fun settingsButtons() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Returns the next started intent, or null if the click started none. Reading it removes
        // it from the queue, so each call sees only its own click's intent.
        fun click(id: Int): Intent? {
            activity.findViewById<View>(id).performClick()
            return shadowOf(activity).nextStartedActivity
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fragment_settings_premium_card).visibility)
        click(R.id.fragment_settings_share_btn)
        // Share is checked only through its toast text.
        assertEquals("Share", ShadowToast.getTextOfLatestToast())
        val rate = click(R.id.fragment_settings_like_btn)!!
        assertEquals(Intent.ACTION_VIEW to "https://play.google.com/store/apps/details?id=com.alrelix.chatgpt", rate.action to rate.dataString)
        assertEquals(GoPremiumActivity::class.java.name, click(R.id.fragment_settings_upgrade_btn)!!.component!!.className)
        assertEquals("https://policy.example/", click(R.id.fragment_settings_privacy_btn)!!.dataString)
        assertEquals("https://policy.example/", click(R.id.fragment_settings_terms_btn)!!.dataString)
        // The toolbar's navigation icon is its ImageButton child, and clicking it must finish the
        // activity.
        activity.findViewById<MaterialToolbar>(R.id.fragment_setting_toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun restoreFindsSubscriptionAndShowsPremiumCard() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Gives start-up billing work time to finish before the purchase is held, so that the
        // restore click is what finds it.
        Thread.sleep(300)
        hold("gpt_chat_quarterly", BillingClient.ProductType.SUBS)
        activity.findViewById<View>(R.id.fragment_settings_restore_btn).performClick()
        // A quarterly subscription is expected to be stored as CODE_MONTHLY, not as a lifetime
        // purchase.
        waitFor("restore") { SharePrefUtil.isPremium(activity) && subscriptionType() == BillingUtil.CODE_MONTHLY }
        assertFalse(SharePrefUtil.isLifetimePremium(activity))

        // A fresh activity reads the stored flag and so shows the premium card.
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val card = again.findViewById<View>(R.id.fragment_settings_premium_card)
        assertEquals(View.VISIBLE, card.visibility)
        card.performClick()
        assertTrue(shadowOf(again).nextStartedActivity.dataString!!.contains("store/account/subscriptions"))
    }
}
