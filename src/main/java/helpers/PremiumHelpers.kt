package helpers

import android.content.Context
import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.airbnb.lottie.LottieAnimationView
import com.velmerel.facts.R
import com.velmerel.managers.SettingsManager
import ie.LottieUtils
import ie.PriceFormatter
import ie.UrlLauncher
import managers.AppPreferences

/** Preferences the View-based premium list screen reads and counts. */
object AppPrefs {

    private const val KEY_PREMIUM_TRIAL_VIEWS = "pref_premium_trial_views"

    // How many times the trial paywall was opened.
    var premiumTrialViews: Int
        get() = SettingsManager.context.getAppPreferences2().getInt(KEY_PREMIUM_TRIAL_VIEWS, 0)
        set(value) = SettingsManager.context.getAppPreferences2().edit { putInt(KEY_PREMIUM_TRIAL_VIEWS, value) }

    val isPremiumUser: Boolean
        get() = AppPreferences.isPremium()
}

object BrowserUtils {
    fun open(context: Context, url: String) = UrlLauncher.openUrl(context, url)
}

object LottieHelper {
    fun play(view: LottieAnimationView, name: String) = LottieUtils.playAnimation(view, name)
}

/** The store prices the premium list shows, as the last product query stored them. */
object PricingHelper {

    /** The formatted price of [productId]; empty until the store reported it. */
    fun formatPrice(productId: String): String = PriceFormatter.getFormattedPrice(productId)

    /** The raw price of [productId] in micros; empty until the store reported it. */
    fun priceOf(productId: String): String = PriceFormatter.getPriceMicros(productId)

    /** The annual plan's free trial length in days; 0 without a trial. */
    fun trialDays(): Int = PriceFormatter.getTrialDays(SettingsManager.context.getString(R.string.premium_annual))
}

/** The purchase event the premium list logs, with the attribution it was opened with. */
data class PurchaseEvent(
    val eventName: String,
    val placement: String?,
    val subject: String?,
    val campaign: String?,
    val origin: String?,
    val sourceScreen: String?,
)

/** A product can be sold once the store returned it with a price. */
fun isProductLegal(product: app.billing.AppProduct?): Boolean = product != null && product.price.isNotEmpty()

/** The screen opened for a result finished with RESULT_OK. */
fun androidx.activity.result.ActivityResult.isSuccess(): Boolean = resultCode == android.app.Activity.RESULT_OK
