package app.premium2

/**
 * The product ids one paywall offers. Ids not given stay empty; [default] is the plan selected
 * when the paywall opens.
 */
data class ProductsBucket(
    val yearly: String = "",
    val monthly: String = "",
    val yearlySale: String = "",
    val lifetime: String = "",
    val default: PlanType = PlanType.anual,
)
