/*
 * Adds device, app and account details as query parameters to links that start with one of two
 * listed form prefixes, and returns every other link unchanged. buildFormUrl logs the URL through
 * each registered logger before and after the check, and only calls appendParams on a match.
 * appendParams first drops any query parameters already in the link, then gathers values from the
 * settings, theme and category managers and from three system-service checks. The result carries
 * only the parameters built here.
 */
package app.formurl

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import app.utils.AppLogger
import app.utils.DeviceUtils
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import okhttp3.HttpUrl.Companion.toHttpUrl

object FormUrlBuilder {

    fun buildFormUrl(context: Context, baseUrl: String): String {
        var finalUrl = baseUrl
        AppLogger.loggers.forEach {
            it.logEvent("FormUrlBuilder", "URL --> $finalUrl")
        }
        // The prefix check runs before toHttpUrl, so only matched links are parsed; toHttpUrl
        // throws IllegalArgumentException on a string it cannot parse.
        if (isTypeformUrl(finalUrl)) {
            finalUrl = appendParams(finalUrl, context)
        }
        AppLogger.loggers.forEach {
            it.logEvent("FormUrlBuilder", "POST URL --> $finalUrl")
        }
        return finalUrl
    }

    private fun appendParams(baseUrl: String, context: Context): String {
        val urlBuilder = baseUrl.toHttpUrl().newBuilder()
        // Names come from a built snapshot, and removeAllQueryParameters drops every value under a
        // name, so "?a=1&a=2&b=3" loses a and b completely.
        val existingParams = urlBuilder.build().queryParameterNames
        for (param in existingParams) {
            urlBuilder.removeAllQueryParameters(param)
        }

        // mapOf keeps insertion order, so the parameters are appended in this order. Values of
        // mixed types, such as the Int code version, become strings through toString below.
        val params = mapOf(
            "platform" to "Android",
            "app" to "facts",
            "version" to "5.16.1 (1000752)",
            "nameversion" to "5.16.1",
            "codeversion" to 1000752,
            "osversion" to Build.VERSION.RELEASE,
            "device" to "${DeviceUtils.getDeviceName()}_${Build.DEVICE}",
            "language" to SettingsManager.getLanguage(),
            "currentheme" to ThemeManager.getSavedTheme().name.orEmpty(),
            "subscription" to SettingsManager.getSubscriptionStatus(),
            "tier" to SettingsManager.getPremiumTier(),
            "autorenewal" to SettingsManager.getSubscriptionAutorenewalStatus(),
            "premium" to if (SettingsManager.isPremium()) "YES" else "NO",
            "mode" to if (SettingsManager.isDarkMode()) "DARK" else "LIGHT",
            "categories" to getCategories(),
            "battery" to getBatteryOptimizationStatus(context),
            "alarm" to getExactAlarmStatus(context),
            "notifications" to getNotificationsStatus(context),
            "distinct_id" to SettingsManager.getMixpanelDistinctId()
        )

        for ((key, value) in params) {
            // addQueryParameter appends the value and encodes it, so a repeated run on the same
            // builder would add duplicates; the removal above keeps each key unique.
            urlBuilder.addQueryParameter(key, value.toString())
        }

        return urlBuilder.build().toString()
    }

    private fun getCategories(): String {
        val mix = CategoryManager.getOwnMix()
        // An empty mix gives "", so the categories parameter is still sent, with an empty value.
        return mix.joinToString(",")
    }

    private fun getNotificationsStatus(context: Context): String {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return if (notificationManagerCompat.areNotificationsEnabled()) "enabled" else "disabled"
    }

    private fun getExactAlarmStatus(context: Context): String {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // canScheduleExactAlarms exists only from API 31 (S); earlier versions get a fixed status
        // string instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) "enabled" else "disabled"
        } else {
            "unkown"
        }
    }

    private fun getBatteryOptimizationStatus(context: Context): String {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // "optimized" means the package is not exempt from battery optimisation; an exempt package
        // reports "notOptimized".
        return if (!powerManager.isIgnoringBatteryOptimizations("com.velmerel.facts"))
            "optimized"
        else
            "notOptimized"
    }

    private fun isTypeformUrl(baseUrl: String): Boolean {
        val typeformUrls = listOf(
            "https://form.typeform.com/",
            "https://studio.typeform.example"
        )
        return typeformUrls.any { baseUrl.startsWith(it) }
    }
}
