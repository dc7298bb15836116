/*
 * Groups four plan product ids with the plan currently selected.
 */
package app.premium2

data class AppProductsBucket(
    val annualProductId: String = "",
    val monthlyProductId: String = "",
    val saleProductId: String = "",
    val lifetimeProductId: String = "",
    val selected: PlanType = PlanType.anual
)
