/*
 * Groups premium-screen callbacks; only onChangeProduct receives an argument, a ProductInfo.
 */
package premium

import billing.ProductInfo

data class PremiumActions(
    val onPurchase: () -> Unit,
    val onRestore: () -> Unit,
    val onBack: () -> Unit,
    val onTerms: () -> Unit,
    val onOthers: () -> Unit,
    val onChangeProduct: (ProductInfo) -> Unit
)
