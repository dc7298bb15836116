package app.premium2

/** The trial length the purchase button names: the plan's trial label; empty without a trial. */
fun trialPeriodText(product: PaywallProduct): String = product.trialText
