/*
 * Builds a routine's daily quote notification, or in its place a one-time share prompt from the
 * share experiment. createNotification first builds a per-routine channel, then asks resolveState
 * what to do. Show returns buildSharePreview, Suppress logs a reason and then builds the quote,
 * and Skip builds the quote directly. The quote's title and body come from the fixed title or
 * splitQuote, and addActions attaches its buttons.
 */
package app.notification2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.abtest.ShareCopy
import app.abtest.ShareExperiment
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import app.resources.StringIds
import app.resources.StringRes
import app.utils.PendingIntentFlags
import app.utils.getThemeColor
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppSettings
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import com.velmerel.receivers.NotificationActionsService

/**
 * quoteShort supplies the displayed text, while quoteLarge travels in the tap, share, info and
 * pronunciation intents; index goes only to the favorite action.
 */
class DailyQuoteNotification(
    private val routine: Routine,
    private val index: Int,
    private val quoteShort: String,
    private val quoteLarge: UserQuote,
    private val verseInNotification: Boolean
) : NotificationBuilder {

    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val soundUri = NotificationHelper.soundUri(context, routine)
        // The channel id embeds routineId, so each routine gets its own channel carrying that
        // routine's sound.
        val channelId = NotificationChannels.buildChannel(
            NotificationChannels.createRoutineChannel("routineReminder-${routine.routineId}"),
            manager,
            sound = soundUri
        ).id
        val state = resolveState()
        // Both Show and Suppress set isDay3SharePushShown first, so while that flag stays set, the
        // first check in resolveState turns every later call into Skip.
        if (state == NotificationState.Show) {
            AppSettings.isDay3SharePushShown = true
            Analytics.registerAction("Day3SharePush - Shown", analyticsParams())
            return buildSharePreview(context, channelId, soundUri)
        } else if (state is NotificationState.Suppress) {
            AppSettings.isDay3SharePushShown = true
            Analytics.registerAction(
                "Day3SharePush - Suppressed",
                analyticsParams() + ("reason" to state.reason)
            )
        }

        val deepLinkIntent = AppLauncher.verseOfTheDayPendingIntent(
            context,
            quoteLarge,
            verseInNotification
        )

        // Either splitQuote gives both title and body, or the localized quote title is paired with
        // quoteShort as the body.
        val (title, longText) = if (listOf("motivation", "iam").contains("facts")) {
            splitQuote(quoteShort, context)
        } else {
            context.resources.getString(StringRes.quoteNotificationTitle) to quoteShort
        }

        val builder = NotificationCompat.Builder(
            context,
            channelId
        ).setSound(soundUri)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentTitle(title)
            .setContentIntent(deepLinkIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(NotificationCompat.BigTextStyle().bigText(longText))
            .setContentText(longText)

        addActions(builder, context)
        return builder.build()
    }

    /**
     * All four actions are built up front, but only two or three are attached. The first branch
     * adds favorite and share. The second adds favorite, more information, and then pronunciation
     * for English or share otherwise.
     */
    private fun addActions(
        builder: NotificationCompat.Builder,
        context: Context
    ) {
        val addFavoriteIntent = NotificationActionsService.createMarkFavoriteIntent(context, index, quoteLarge)

        // Favorite runs NotificationActionsService in the background. FLAG_ONE_SHOT lets the
        // PendingIntent fire only once, and setShowsUserInterface(false) tells the system that
        // tapping it opens no screen.
        val addFavoriteAction = NotificationCompat.Action.Builder(
            StringIds.favoriteIcon,
            context.getString(StringRes.actionFavorite),
            PendingIntent.getService(
                context,
                System.currentTimeMillis().toInt(),
                addFavoriteIntent,
                PendingIntentFlags.resolve(
                    PendingIntent.FLAG_ONE_SHOT
                )
            )
        ).setShowsUserInterface(false).build()

        val shareAction = NotificationCompat.Action.Builder(
            StringIds.shareIcon,
            context.getString(StringRes.actionShare),
            AppLauncher.sharePendingIntent(context, System.currentTimeMillis().toInt(), quoteLarge)
        ).build()

        val moreInformationAction = NotificationCompat.Action.Builder(
            StringIds.infoIcon,
            context.getString(StringRes.actionMoreInformation),
            AppLauncher.moreInformationPendingIntent(
                context,
                System.currentTimeMillis().toInt(),
                quoteLarge
            )
        ).build()

        val hearPronunciationAction = NotificationCompat.Action.Builder(
            StringIds.pronunciationIcon,
            context.getString(StringRes.actionHearPronunciation),
            AppLauncher.hearPronunciationPendingIntent(
                context,
                System.currentTimeMillis().toInt(),
                quoteLarge
            )
        ).build()

        builder.setColor(context.getThemeColor(android.R.attr.textColorPrimary))

        if (!listOf("vocabulary", "silbo").contains("facts")) {
            builder.addAction(addFavoriteAction)
            builder.addAction(shareAction)
            return
        }
        if (listOf("vocabulary", "silbo").contains("facts")) {
            builder.addAction(addFavoriteAction)
            builder.addAction(moreInformationAction)

            // Pronunciation is offered only when the app language is exactly "en".
            if (AppSettings.language == "en") {
                builder.addAction(hearPronunciationAction)
            } else {
                builder.addAction(shareAction)
            }
        }
    }

    /**
     * Uses the routine's channel and sound like the quote, but its copy comes from ShareCopy. Its
     * tap intent is built from ShareCopy's event name and value.
     */
    private fun buildSharePreview(context: Context, channelId: String, soundUri: Uri?): Notification {
        val title = ShareCopy.title
        val text = ShareCopy.text
        val pendingIntent = AppLauncher.shareEventPendingIntent(context, ShareCopy.EVENT_NAME, ShareCopy.EVENT_VALUE)
        return NotificationCompat.Builder(context, channelId)
            .setSound(soundUri)
            .setSmallIcon(StringIds.notificationIcon)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(text)
            )
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
    }

    private fun analyticsParams(): Map<String, String> =
        mapOf(
            "variant" to ShareExperiment.variant.name,
            "assetId" to "day_3_notification_preview"
        )

    /**
     * Checks run in order and the first match wins. Already shown, the content condition, fewer
     * than 3 days since access, or the flag being off all give Skip. Premium is checked only after
     * the flag is on, so Suppress is returned only for premium users.
     */
    private fun resolveState(): NotificationState {
        if (AppSettings.isDay3SharePushShown) return NotificationState.Skip
        if (!listOf("motivation", "biblewidgets").contains("facts")) return NotificationState.Skip
        if (AppSettings.daysSinceAccess < 3) return NotificationState.Skip

        // Any exception from the experiment lookup counts as disabled.
        val flagValue = kotlin.runCatching { ShareExperiment.isDay3Enabled() }.getOrDefault(false)
        if (!flagValue) return NotificationState.Skip

        if (AppSettings.isPremium) return NotificationState.Suppress("no_longer_free")

        return NotificationState.Show
    }

    private sealed class NotificationState {
        object Show : NotificationState()
        object Skip : NotificationState()
        data class Suppress(val reason: String) : NotificationState()
    }

    /**
     * With 2 to 4 separators (". ", "; ", "! ", ": ", "? "), a newline follows each one under the
     * fixed title, so "A. B; C." becomes "A. \nB; \nC.". Otherwise, a first period at index 0 to
     * 35 splits the quote into title and body.
     */
    private fun splitQuote(
        shortQuote: String,
        context: Context
    ): Pair<String, String> {
        val title = context.getString(StringRes.quoteNotificationTitle)
        var text: String
        val pattern = listOf(". ", "; ", "! ", ": ", "? ").joinToString(separator = "|") {
            Regex.escape(it)
        }.toRegex()

        if (pattern.findAll(shortQuote).count() in (2..4)) {
            text = shortQuote.replace(pattern) {
                "${it.value}\n"
            }
        } else {
            val index = shortQuote.indexOf('.')
            // For "Be still. Know peace" the period is at 8, giving title "Be still." and body
            // "Know peace". No period gives index -1, which falls outside the range.
            if (index in 0..35) {
                text = shortQuote.substring(0, index + 1).trim()
                val quote = shortQuote.substring(index + 1).trim()

                // A period at the very end leaves an empty body, so the whole quote goes under the
                // fixed title instead.
                if (quote.isNotEmpty()) {
                    return text to quote
                } else {
                    text = shortQuote
                }
            } else {
                text = shortQuote
            }
        }
        return title to text
    }
}
