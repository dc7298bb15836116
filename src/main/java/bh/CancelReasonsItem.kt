package bh

import androidx.annotation.StringRes
import com.velmerel.facts.R

/**
 * The reasons the cancel-subscription flow offers, in the order the reason list shows them. The
 * chosen one travels between its screens as a Serializable argument.
 */
enum class CancelReasonsItem(@StringRes val titleRes: Int) {
    Glitchy(R.string.cancel_reason_issues_title),
    Content(R.string.cancel_reason_content_title),
    Expensive(R.string.cancel_reason_price_title),
    Features(R.string.cancel_reason_features_title),
    Others(R.string.cancel_reason_other_title);

    /** The settings copy of the flow reads the same title under this name. */
    val labelRes: Int get() = titleRes
}
