/*
 * Connects to Google Play Billing, mirrors the user's owned subscriptions and one-time purchases
 * into SharePrefUtil flags, and starts purchase flows for three plans. Building the class creates
 * the BillingClient and starts its connection; once setup reports OK, a coroutine runs
 * checkPurches and then checkPurchesLifetime, so the lifetime query writes last. New purchases
 * arrive in mPurchasesUpdatedListener, which hands each to handlePurchase to set premium flags and
 * acknowledge it. showProducts maps a plan code to a product ID, fetches its details and launches
 * the billing flow on the stored activity.
 */
package com.alrelix.util

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList
import com.alrelix.fragment.SettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Construction has a side effect: it opens the billing connection at once, so the purchase check
 * and premium flags start updating as soon as an instance exists.
 */
class BillingUtil(activity: Activity) {

    companion object {
        val TAG = "BILLING_UTIL"

        /**
         * Plan codes accepted by showProducts and stored through
         * SharePrefUtil.updateSubscriptionType; checkPurches writes -1 instead when an
         * acknowledged subscription matches none of the known product IDs.
         */
        val CODE_MONTHLY = 1
        val CODE_YEARLY = 2
        val CODE_LIFE_TIME = 3
    }

    /**
     * Kept for two uses: the context that SharePrefUtil writes to, and the Activity that
     * launchBillingFlow needs; when null, showProducts fetches details but never opens the flow.
     */
    var activity: Activity? = null

    var billingClient: BillingClient? = null
    /**
     * Registered on the client in init, so it receives the result of every launchBillingFlow
     * started by showProducts, including pending purchases.
     */
    var mPurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, make_purchases ->
            Log.d(
                TAG,
                "BillingUtil - PurchasesUpdatedListener " + billingResult.responseCode +
                        " - " + billingResult.debugMessage
            )

            // Only an OK result with a non-null list is processed; cancellations and other codes
            // are logged and leave the stored flags unchanged.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && make_purchases != null) {
                for (purchase in make_purchases) {
                    // Each purchase gets its own coroutine because handlePurchase suspends while
                    // acknowledging, and this listener cannot suspend.
                    GlobalScope.launch(Dispatchers.IO) {
                        handlePurchase(purchase)
                        Log.d(TAG, "BillingUtil - handlePurches()")
                    }
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Log.d(TAG, "BillingUtil - USER_CANCELED: " + billingResult.debugMessage)
            } else {
                Log.d(TAG, "BillingUtil - UNKNOWN_ERROR: " + billingResult.debugMessage)
            }
        }

    init {
        this.activity = activity
        // Purchases still pending are delivered to the listener too, but handlePurchase ignores
        // them because it requires the PURCHASED state.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(
                mPurchasesUpdatedListener
            ).enablePendingPurchases().build()

        if (billingClient != null) {
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            Log.d(TAG, "BillingUtil: RESULT_OK")
                            // Both checks run one after the other in a single coroutine, so the
                            // INAPP result can overwrite the subscription type. Example: an
                            // acknowledged "gpt_chat" subscription stores type 2, and an
                            // acknowledged lifetime purchase then stores type 3.
                            GlobalScope.launch {
                                checkPurches()
                                checkPurchesLifetime()

                            }

                        }

                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                            Log.d(TAG, "BillingUtil: BILLING_UNAVAILABLE")
                        }

                        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                            Log.d(TAG, "BillingUtil: SERVICE_DISCONNECTED")
                        }

                        else -> {
                            Log.d(TAG, "BillingUtil - Error Debug Message: " + billingResult.debugMessage)
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                    Log.d(SettingFragment.TAG, "BillingUtil: onBillingServiceDisconnected()")
                }

            })
        }
    }

    /**
     * Queries owned subscriptions and rewrites the premium flag and plan type from them. Only
     * acknowledged items are read, and each one overwrites the previous, so the last item decides.
     * Example: "gpt_chat" followed by an unrecognised product ends with premium false and type -1.
     * When the list is empty, or billingClient is null, nothing is written. The return value is
     * always 0; results reach callers only through SharePrefUtil.
     */
    suspend fun checkPurches(): Int {
        var purchasesResult: PurchasesResult? = null

        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)

        // The suspending ktx extension waits for the Play response; the safe call yields null when
        // no client exists, which skips the loop below.
        purchasesResult = billingClient?.queryPurchasesAsync(queryPurchasesParams.build())

        var response = purchasesResult?.purchasesList

        if (response != null) {
            for (item in response) {
                if (item.isAcknowledged) {
                    // Only the first product ID of a purchase is compared; its string form is
                    // matched case-insensitively against the known IDs.
                    val subscribedProduct = item?.products?.get(0).toString()
                    // Mapping as coded: "gpt_chat" stores CODE_YEARLY and "gpt_chat_quarterly"
                    // stores CODE_MONTHLY.
                    if (subscribedProduct.equals("gpt_chat", ignoreCase = true)) {
                        Log.d(TAG, "BillingUtil: Subscribed Yearly")
                        SharePrefUtil.updatePremium(activity, true)
                        SharePrefUtil.updateSubscriptionType(activity, CODE_YEARLY)
                    } else if (subscribedProduct.equals(
                            "gpt_chat_quarterly",
                            ignoreCase = true
                        )
                    ) {
                        SharePrefUtil.updatePremium(activity, true)
                        SharePrefUtil.updateSubscriptionType(activity, CODE_MONTHLY)
                        Log.d(TAG, "BillingUtil: Subscribed Monthly")
                    } else if (subscribedProduct.equals(
                            "gptchat_lifetime_once",
                            ignoreCase = true
                        )
                    ) {
                        SharePrefUtil.updatePremium(activity, true)
                        SharePrefUtil.updateSubscriptionType(activity, CODE_LIFE_TIME)
                        Log.d(TAG, "BillingUtil: Subscribed Lifetime")
                    } else {
                        Log.d(TAG, "BillingUtil: No Plans Subscribed")
                        // Any other acknowledged subscription clears premium, undoing a match
                        // written for an earlier item in the same loop.
                        SharePrefUtil.updatePremium(activity, false)
                        SharePrefUtil.updateSubscriptionType(activity, -1)
                    }
                }
            }
        }
        return 0
    }

    /**
     * Same pattern as checkPurches, but for one-time (INAPP) products, and it writes the separate
     * lifetime flag. Only acknowledged items count, the last one decides, and an empty result
     * writes nothing. It always returns 0.
     */
    suspend fun checkPurchesLifetime(): Int {
        var purchasesResult: PurchasesResult? = null

        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)

        purchasesResult = billingClient?.queryPurchasesAsync(queryPurchasesParams.build())

        val response = purchasesResult?.purchasesList


        if (response != null) {
            for (item in response) {
                if (item.isAcknowledged) {
                    val subscribedProduct = item?.products?.get(0)
                    if (subscribedProduct.toString()
                            .equals("gptchat_lifetime_once", ignoreCase = true)) {
                        SharePrefUtil.updateLifetimePremium(activity, true)
                        SharePrefUtil.updateSubscriptionType(activity, CODE_LIFE_TIME)
                        Log.d(TAG, "BillingUtil: Subscribed Lifetime")
                    }else {
                        Log.d(TAG, "BillingUtil: NO Lifetime")
                        SharePrefUtil.updateLifetimePremium(activity, false)
                    }
                }
            }
        }

        return 0
    }

    /**
     * Acts only on purchases in PURCHASED state that are not yet acknowledged. Both premium flags
     * are set before acknowledging, whatever the product. Already-acknowledged purchases are left
     * to the two check methods.
     */
    suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            SharePrefUtil.updateLifetimePremium(activity, true)
            SharePrefUtil.updatePremium(activity, true)
            Log.d(TAG, "handlePurches() - " + purchase)
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

            // Acknowledging marks the purchase as handled with Play; the call suspends until Play
            // answers, and its result is not inspected.
            withContext(Dispatchers.IO) {
                billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build())
            }
        }
    }

    /**
     * Starts a purchase for plan code 1, 2 or 3; any other value does nothing. Each branch queries
     * one product's details asynchronously and launches the flow from the callback, so the UI
     * appears only after that query returns.
     */
    fun showProducts(plan:Int) {

        if (plan == CODE_YEARLY) {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("gpt_chat")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    )
                    .build()

            // The callback reads the first entry of the details list, so it expects the query to
            // return the requested product.
            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                Log.d(TAG, billingResult.debugMessage + " - " + productDetailsList.toString())
                // Process the result.
                val productDetails = productDetailsList[0]
                // A subscription purchase needs an offer token; the first listed offer is always
                // the one chosen.
                val offerToken =
                    productDetails.subscriptionOfferDetails?.get(0)?.offerToken

                // One entry per product; when the offer token is null, the entry is null rather
                // than built params.
                val productDetailsParamsList = listOf(
                    offerToken?.let {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList[0])
                            .setOfferToken(it)
                            .build()
                    }
                )

                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()


                activity?.let {
                    billingClient?.launchBillingFlow(it, billingFlowParams)
                }
            }
        } else if (plan == CODE_MONTHLY) {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("gpt_chat_quarterly")
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build()
                        )
                    )
                    .build()

            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
                Log.d(TAG, billingResult.debugMessage + " - " + productDetailsList.toString())
                // Process the result.
                val productDetails = productDetailsList[0]
                val offerToken =
                    productDetails.subscriptionOfferDetails?.get(0)?.offerToken

                val productDetailsParamsList = listOf(
                    offerToken?.let {
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList[0])
                            .setOfferToken(it)
                            .build()
                    }
                )

                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()


                activity?.let {
                    billingClient?.launchBillingFlow(it, billingFlowParams)
                }
            }
        } else if (plan == CODE_LIFE_TIME) {
            // The lifetime plan is a one-time INAPP product, so its branch builds the flow params
            // without any offer token.
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(
                        ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("gptchat_lifetime_once")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                        )
                    )
                    .build()


            billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->

                Log.d(TAG, billingResult.debugMessage + " - " + productDetailsList.toString())
                // Process the result.

                Log.d(TAG, productDetailsList[0].toString())
                // With no subscription offers, the product details alone are enough to describe
                // the purchase.
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailsList[0])
                        .build()
                )

                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                activity?.let {
                    billingClient?.launchBillingFlow(it, billingFlowParams)
                }
            }
        }
    }
}
