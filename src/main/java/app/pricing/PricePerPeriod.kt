package app.pricing

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.premium2.PlanType
import app.resources.StringRes

/** The price with the plan's billing period, e.g. the yearly or monthly price line. */
@Composable
fun pricePerPeriodText(period: PlanType, price: String): String = when (period) {
    PlanType.monthly -> stringResource(StringRes.plan_monthly_price, price)
    PlanType.lifetime -> stringResource(StringRes.premium_subscription_lifetime_price, price)
    PlanType.anual, PlanType.sale, PlanType.weekly -> stringResource(StringRes.plan_annual_price, price)
}
