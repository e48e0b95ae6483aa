/*
 * Stand-in for Google Play Billing's purchase, product and parameter classes (see BillingClient.kt):
 * plain holders with the builders BillingUtil calls.
 */
package com.android.billingclient.api

/**
 * Play Billing's Purchase is built from purchase JSON and a signature, and its acknowledged state
 * is read-only. This holder takes its fields directly and lets isAcknowledged be set.
 */
class Purchase(
    val products: List<String>,
    val productType: String,
    val purchaseToken: String,
    val purchaseState: Int = PurchaseState.PURCHASED,
    var isAcknowledged: Boolean = false
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

data class ProductDetails(
    val productId: String,
    val productType: String,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>?
) {
    data class SubscriptionOfferDetails(val offerToken: String)
}

class QueryPurchasesParams(val productType: String) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var productType = ""
        fun setProductType(productType: String) = apply { this.productType = productType }
        fun build() = QueryPurchasesParams(productType)
    }
}

class QueryProductDetailsParams(val productList: List<Product>) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var productList: List<Product> = emptyList()
        fun setProductList(productList: List<Product>) = apply { this.productList = productList }
        fun build() = QueryProductDetailsParams(productList)
    }

    class Product(val productId: String, val productType: String) {
        companion object {
            fun newBuilder() = Builder()
        }

        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(productId: String) = apply { this.productId = productId }
            fun setProductType(productType: String) = apply { this.productType = productType }
            fun build() = Product(productId, productType)
        }
    }
}

class BillingFlowParams(val productDetailsParamsList: List<ProductDetailsParams?>) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var list: List<ProductDetailsParams?> = emptyList()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams?>) = apply { this.list = list }
        fun build() = BillingFlowParams(list)
    }

    class ProductDetailsParams(val productDetails: ProductDetails?, val offerToken: String?) {
        companion object {
            fun newBuilder() = Builder()
        }

        class Builder {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { this.productDetails = productDetails }
            fun setOfferToken(offerToken: String) = apply { this.offerToken = offerToken }
            /**
             * Builds even with no product details. Play Billing's builder throws when
             * ProductDetails is missing.
             */
            fun build() = ProductDetailsParams(productDetails, offerToken)
        }
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String) {
    companion object {
        fun newBuilder() = Builder()
    }

    class Builder {
        private var purchaseToken = ""
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }
}
