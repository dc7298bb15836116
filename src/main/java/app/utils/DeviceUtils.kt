/*
 * Gathers device and build facts: manufacturer checks, tablet detection, a readable device name,
 * the home-screen launcher package, a debug footer, and the app's label strings. The top-level
 * functions do the work and DeviceUtils forwards to each of them, so either name gives the same
 * result.
 */
package app.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import app.resources.StringRes
import com.velmerel.managers.SettingsManager
import java.util.Locale

fun isSamsung(): Boolean {
    // Matches case-insensitively anywhere in the manufacturer, so "Samsung" and "samsung" both
    // pass.
    return Build.MANUFACTURER.lowercase().contains("samsung")
}

/**
 * Each branch returns the reflect variant when isReflectAction is true; because the conditions
 * compare fixed literals, the third branch matches and the facts pair is returned.
 */
fun getLabelResource(isReflectAction: Boolean = true): Int =
    when {
        "facts" in listOf("motivation", "biblewidgets") -> {
            if (isReflectAction) StringRes.label_motivation_reflect else StringRes.label_motivation
        }

        "facts" == "iam" -> {
            if (isReflectAction) StringRes.label_iam_reflect else StringRes.label_iam
        }

        "facts" == "facts" -> {
            if (isReflectAction) StringRes.label_facts_reflect else StringRes.label_facts
        }

        else -> {
            if (isReflectAction) StringRes.label_default_reflect else StringRes.label_default
        }
    }

/**
 * Any exception leaves the text built so far, so a failing settings read still returns the earlier
 * parts. The leading blank lines and the "*" premium marker come before the key-value fields.
 */
fun buildDebugInfo(): String {
    var info = ""
    try {
        info += "\n\n\n\n"

        if (SettingsManager.isPremium()) {
            info += "*"
        }

        info += "VC: 1000752  "
        info += "AV: ${Build.VERSION.RELEASE}  "
        info += "D: ${getDeviceName()} (${Build.DEVICE}) "
        info += "DID: ${SettingsManager.getMixpanelDistinctId()}"
    } catch (e: Exception) {
        // Keeps whatever was built before the failure
    }

    return info
}

fun getDeviceName(): String {
    val manufacturer = Build.MANUFACTURER

    val model = Build.MODEL
    // When the model already starts with the manufacturer, only the model is returned,
    // capitalized: ("motorola", "motorola edge") gives "Motorola edge". An empty manufacturer
    // always matches here.
    if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
        return if (model.isNotEmpty()) {
            (
                model[0].uppercaseChar()
                    .toString() + model.substring(1)
                )
        } else {
            model
        }
    }
    // Otherwise the capitalized manufacturer is joined to the model by an underscore: ("samsung",
    // "SM-G991B") gives "Samsung_SM-G991B".
    val name =
        if (manufacturer.isNotEmpty()) {
            manufacturer[0].uppercaseChar()
                .toString() + manufacturer.substring(1)
        } else {
            manufacturer
        }
    return (
        name + "_" + model
        )
}

fun Context.getDefaultLauncherPackage(): String? {
    return try {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val resolveInfo: ResolveInfo? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.resolveActivity(
                    intent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
                )
            } else {
                @Suppress("DEPRECATION")
                packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
            }
        // Null when nothing resolves or when resolving throws.
        resolveInfo?.activityInfo?.packageName
    } catch (_: Exception) {
        null
    }
}

object DeviceUtils {
    fun isSamsung(): Boolean = app.utils.isSamsung()

    /**
     * Tablets are screens whose smallest width is at least 600dp.
     */
    fun isTablet(): Boolean =
        android.content.res.Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    fun getLabelResource(isReflectAction: Boolean = true): Int = app.utils.getLabelResource(isReflectAction)

    fun buildDebugInfo(): String = app.utils.buildDebugInfo()

    fun getDeviceName(): String = app.utils.getDeviceName()

    fun getDefaultLauncherPackage(context: Context): String? = context.getDefaultLauncherPackage()
}

/**
 * The name of the app's content (its label without the reflect wording), as premium texts embed it.
 */
fun premiumContentNameRes(): Int = getLabelResource(false)
