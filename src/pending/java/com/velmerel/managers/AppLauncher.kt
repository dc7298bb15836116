package com.velmerel.managers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import app.model.SocialNetwork

object AppLauncher {
    fun openUrl(context: Context, url: String) {
        ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)), null)
    }
    fun openAppOrStore(packageName: String, activity: Activity) {
        // The event is tracked before any launch attempt, so it is recorded even if nothing opens.
        AnalyticsManager.trackEvent("Custom App Ad Touched", "App" to packageName)
        // This is null when the package is not installed or has no launch entry. The store is
        // tried then.
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            ContextCompat.startActivity(activity, intent, null)
        } else {
            try {
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), null)
            } catch (e: ActivityNotFoundException) {
                ContextCompat.startActivity(activity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")), null)
            }
        }
    }

    fun openSocialNetwork(context: Context, socialNetwork: SocialNetwork) {
        when (socialNetwork) {
            // Facebook always opens its web URL and never tries an app intent.
            SocialNetwork.Facebook -> openUrl(context, context.getString(socialNetwork.webUrlRes))
            else -> {
                val intent = socialNetwork.createIntent(context)
                try {
                    ContextCompat.startActivity(context, intent, null)
                } catch (e: Exception) { // fall back to the web page
                    openUrl(context, context.getString(socialNetwork.webUrlRes))
                }
            }
        }
    }

    fun openWebsiteFromResource(context: Context) = NotificationIntentFactory.openWebsiteFromResource(context)

    fun openApp(packageName: String, activity: Activity) = openAppOrStore(packageName, activity)

    /** Opens the app's store page, on the web when no store app can show it. */
    fun openAppStoreOrWeb(context: Context, packageName: String) {
        try {
            ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")), null)
        } catch (e: ActivityNotFoundException) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    fun openTwitter(context: Context) = openSocialNetwork(context, SocialNetwork.Twitter)

    fun openTiktok(context: Context) = openSocialNetwork(context, SocialNetwork.TikTok)

    fun openPinterest(context: Context) = openSocialNetwork(context, SocialNetwork.Pinterest)

    fun openInstagram(context: Context) = openSocialNetwork(context, SocialNetwork.Instagram)

    fun openFacebook(context: Context) = openSocialNetwork(context, SocialNetwork.Facebook)

    fun open(context: Context, url: String) = openUrl(context, url)

    fun openOwnApp(context: Context) = NotificationIntentFactory.openOwnApp(context)

    /** Opens the installed app, or its store page when it is not installed. */
    fun launchPackage(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            ContextCompat.startActivity(context, intent, null)
        } else {
            openAppStoreOrWeb(context, packageName)
        }
    }
}
