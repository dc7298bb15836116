/*
 * Maps a package-name string to the display name, icon and text resources shown in a popup,
 * builds, shows and dismisses that popup, and runs the Play in-app review flow. A single
 * observable flag records whether the popup is showing, and every assignment to it is passed on to
 * popupListener. showDialog and dismissDialog set the flag only when they actually change the
 * dialog's state, while onDismissPopup clears it without touching any dialog. The review flow
 * records the rating as shown both after a successful in-app review and after falling back to the
 * store page.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import app.databinding.PopupDialogBinding
import app.resources.DimenIds
import app.resources.StringIds
import app.resources.StringRes
import app.utils.logDebug
import app.utils.nowDateTime
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import kotlin.coroutines.cancellation.CancellationException
import kotlin.properties.Delegates

object DialogsManager {

    /**
     * Receives true when a popup is shown and false when it is dismissed. While it is null,
     * changes to the flag go unreported.
     */
    var popupListener: ((Boolean) -> Unit)? = null
    /**
     * observable fires on every assignment, even when the new value equals the old one, so
     * repeated false values reach the listener again.
     */
    private var popupShowing: Boolean by Delegates.observable(false) { _, _, newValue ->
        popupListener?.invoke(newValue)
    }

    /**
     * Any string that matches none of the branches, including an empty one, gets the Motivation
     * name. For example, "com.velmerel.facts" yields the prefix string followed by " Facts".
     */
    fun getAppName(context: Context, appDownload: String): String {
        return when (appDownload) {
            "com.velmerel.iam" -> "${context.getString(StringRes.app_name_prefix)} I am"
            "com.velmerel.vocabulary" -> "${context.getString(StringRes.app_name_prefix)} Vocabulary"
            "com.velmerel.biblewidgets" -> context.getString(StringRes.bible_widgets_app_name)
            "com.velmerel.facts" -> "${context.getString(StringRes.app_name_prefix)} Facts"
            else -> "${context.getString(StringRes.app_name_prefix)} Motivation"
        }
    }

    /**
     * Follows the same package mapping as getAppName, and unmatched strings fall back to
     * motivation_icon.
     */
    fun getAppIcon(appDownload: String): Int {
        return when (appDownload) {
            "com.velmerel.iam" -> StringIds.iam_icon
            "com.velmerel.vocabulary" -> StringIds.vocabulary_icon
            "com.velmerel.biblewidgets" -> StringIds.bible_widgets_icon
            "com.velmerel.facts" -> StringIds.facts_icon
            else -> StringIds.motivation_icon
        }
    }

    fun getAppSubtitle(context: Context, appDownload: String): String {
        return when (appDownload) {
            "com.velmerel.iam" -> context.getString(StringRes.iam_subtitle)
            "com.velmerel.vocabulary" -> context.getString(StringRes.vocabulary_subtitle)
            "com.velmerel.biblewidgets" -> context.getString(StringRes.bible_widgets_subtitle)
            "com.velmerel.facts" -> context.getString(StringRes.facts_subtitle)
            else -> context.getString(StringRes.motivation_subtitle)
        }
    }

    fun getAppDescription(context: Context, appDownload: String): String {
        return when (appDownload) {
            "com.velmerel.iam" -> context.getString(StringRes.iam_description)
            "com.velmerel.vocabulary" -> context.getString(StringRes.vocabulary_description)
            "com.velmerel.biblewidgets" -> context.getString(StringRes.bible_widgets_description)
            "com.velmerel.facts" -> context.getString(StringRes.facts_description)
            else -> context.getString(StringRes.motivation_description)
        }
    }

    /**
     * With the default isShow, the dialog is shown at once unless the activity is finishing. With
     * false, the caller must call showDialog later. Touches outside the dialog do not close it.
     */
    fun createDialog(activity: Activity, isShow: Boolean = true): AppCompatDialog {
        val dialog = AppCompatDialog(activity, DimenIds.dialog_theme)
        val binding = PopupDialogBinding.inflate(dialog.layoutInflater)
        dialog.setContentView(binding.root)
        dialog.setCanceledOnTouchOutside(false)
        if (isShow) {
            showDialog(dialog, activity.isFinishing)
        }
        return dialog
    }

    /**
     * Both conditions must hold. When dismissAllowed is false, or the dialog is already hidden,
     * neither the dialog nor the flag changes.
     */
    fun dismissDialog(dialogDismiss: AppCompatDialog, dismissAllowed: Boolean = true) {
        if (dialogDismiss.isShowing && dismissAllowed) {

            // The flag is cleared before dismiss(), so the listener hears false before the dialog
            // goes away.
            popupShowing = false
            dialogDismiss.dismiss()
        }
    }

    fun onDismissPopup() {
        logDebug("DialogsManager", "onDismissPopup")
        popupShowing = false
    }

    fun showDialog(dialogShow: AppCompatDialog, activityFinishing: Boolean) {
        // Skipping a finishing activity avoids showing a window on it and keeps the listener from
        // being told true for a dialog that never appeared.
        if (!dialogShow.isShowing && !activityFinishing) {

            popupShowing = true
            dialogShow.show()
        }
    }

    suspend fun requestReview(activity: Activity) {
        Analytics.trackEvent("Play Store Review - Requested")
        val reviewManager = AppContextProvider.getReviewManager(activity)
        // A cancellation is rethrown. recoverCatching runs only if requesting or launching fails
        // otherwise, and that fallback also records the rating as shown. The last onFailure is
        // reached only when opening the store page itself throws.
        runCatching {
            // requestReview suspends until a ReviewInfo arrives, and launchReview suspends until
            // the flow ends. The Play API does not say whether the user actually left a rating.
            val reviewInfo = reviewManager.requestReview()
            reviewManager.launchReview(activity, reviewInfo)
        }.onSuccess {
            logDebug("DialogsManager", "Success doing review")
            AppSettings.setNewRateShown(nowDateTime())
            AppSettings.markRateDown()
        }.onFailure {
            if (it is CancellationException) throw it
        }.recoverCatching {
            // In-app review unavailable: fall back to opening the app page
            logDebug("DialogsManager", "Cannot find")
            AppSettings.setNewRateShown(nowDateTime())
            AppSettings.markRateDown()
            NotificationIntentFactory.openOwnApp(activity)
        }.onFailure {
            logDebug("DialogsManager", "Error doing review")
            it.printStackTrace()
        }
    }

}
