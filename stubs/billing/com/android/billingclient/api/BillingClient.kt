/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves:
 * a billing service is not rebuilt. It has only the members BillingUtil calls. The connection
 * finishes with OK; purchase queries return the purchases it holds, which are none unless a test's
 * own call adds one to heldPurchases; product details come back for exactly the products asked;
 * every purchase flow answers unpaid (USER_CANCELED, no purchase), so nothing here grants premium.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.Collections

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    companion object {
        /** The purchases the stand-in holds; only a test's own call adds one. */
        val heldPurchases: MutableList<Purchase> = Collections.synchronizedList(ArrayList())

        /** The product ids that purchase flows were launched for, oldest first. */
        val launchedProducts: MutableList<String> = Collections.synchronizedList(ArrayList())

        fun newBuilder(context: Context) = Builder()
    }

    fun startConnection(listener: BillingClientStateListener) {
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.productList.map { product ->
            val offers = if (product.productType == ProductType.SUBS) {
                listOf(ProductDetails.SubscriptionOfferDetails("offer-${product.productId}"))
            } else null
            ProductDetails(product.productId, product.productType, offers)
        }
        listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), details)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        params.productDetailsParamsList.forEach { launchedProducts.add(it?.productDetails?.productId ?: "") }
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "stand-in: unpaid"), null)
        return BillingResult(BillingResponseCode.OK)
    }
}

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult {
    val purchases = synchronized(BillingClient.heldPurchases) {
        BillingClient.heldPurchases.filter { it.productType == params.productType }
    }
    return PurchasesResult(BillingResult(BillingClient.BillingResponseCode.OK), purchases)
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    synchronized(BillingClient.heldPurchases) {
        BillingClient.heldPurchases.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
    }
    return BillingResult(BillingClient.BillingResponseCode.OK)
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}
