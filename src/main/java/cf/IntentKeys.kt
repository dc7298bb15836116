package cf

import app.utils.AppConstants

/**
 * Keys of the extras the paywalls and their callers pass. Those the Compose paywalls also read are
 * the AppConstants keys (campaign, medium and content travel as category, theme and suborigin, as
 * the options paywall is sent them), so every paywall reads what any caller writes.
 */
object IntentKeys {
    val ORIGIN: String = AppConstants.originKey
    val EXTRA_ORIGIN: String = AppConstants.originKey
    val EXTRA_SOURCE: String = AppConstants.sourceKey
    val EXTRA_PAYWALL_SOURCE: String = AppConstants.sourceKey
    val EXTRA_SUB_ORIGIN: String = AppConstants.extraSuborigin
    val EXTRA_CAMPAIGN: String = AppConstants.extraCategory
    val EXTRA_MEDIUM: String = AppConstants.extraTheme
    val EXTRA_CONTENT: String = AppConstants.extraSuborigin
    val THEME: String = AppConstants.extraTheme
    val EXTRA_SHOW_EXPIRED_ALERT: String = AppConstants.EXTRA_EXPIRED
    const val EXTRA_REF = "ref"
    const val EXTRA_FROM_SALE_REMINDER = "extra_from_sale_reminder"
    const val PROMO_CODE = "promo_code"
    const val PROMO_ID = "promo_id"
    const val PROMO_NAME = "promo_name"
    const val QUOTE_TEXT = "quote_text"
    const val SOURCE_SCREEN = "source_screen"
    // The graph (ROOT_ROUTE) and the route inside it (USE_CASE) a ComposeMainActivity opens at.
    const val USE_CASE = "use_case"
    const val ROOT_ROUTE = "root_route"
}
