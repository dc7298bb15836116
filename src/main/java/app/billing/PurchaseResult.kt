package app.billing

/** The name BillingManager gives [PurchaseResult2]. */
typealias PurchaseResult = PurchaseResult2
