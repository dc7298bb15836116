package app.premium2

import android.content.Context
import com.velmerel.managers.ProductManager

/**
 * The trial length of the paywalls' yearly plan, as stored by the last store query, or null when
 * that plan has no trial.
 */
fun loadTrialDays(context: Context): Int? =
    ProductManager.trialDays(original(context).yearly).takeIf { it > 0 }
