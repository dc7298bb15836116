package billing

import com.android.billingclient.api.Purchase

/** Resultado da seleção de uma Purchase principal e das demais. */
data class PurchaseSelection(
    val primary: Purchase?,
    val extras: List<Purchase>
)
