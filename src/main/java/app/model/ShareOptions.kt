/*
 * Gives each ItemAction a fixed display label and groups actions into app, instagramTargets and
 * save sets by membership in private lists. It also builds snackbar menu values for the report and
 * dislike actions, using localized text. Every check is a plain lookup with no shared state, so
 * call order does not matter.
 */
package app.model

import android.content.Context
import app.resources.StringIds
import app.resources.StringRes
import com.velmerel.managers.SnackbarValue

/**
 * Labels are fixed English text, not string resources. Any action not listed, such as Report or
 * About, falls to the else label.
 */
fun ItemAction.getLabel(): String {
    return when(this) {
        ItemAction.Whatsapp -> "WhatsApp"
        ItemAction.InstagramStories -> "Instagram Stories"
        ItemAction.Instagram -> "Instagram"
        ItemAction.FacebookStories -> "Facebook Stories"
        ItemAction.Facebook -> "Facebook"
        ItemAction.Twitter -> "Twitter"
        ItemAction.FacebookReels -> "Facebook Reels"
        ItemAction.Tiktok -> "Tiktok"
        ItemAction.InstagramReels -> "Instagram Reels"
        ItemAction.FacebookMessenger -> "Facebook Messenger"
        ItemAction.Messages -> "Message"
        ItemAction.SaveImage -> "Save Image"
        ItemAction.SaveVideo -> "Save Video"
        ItemAction.More -> "Other"
        ItemAction.CopyText -> "Copy Text"
        else -> "Screenshoot"
    }
}

/**
 * Membership is a linear scan of appTargets. Save actions and CopyText are not app targets.
 */
fun ItemAction.isAppTarget(): Boolean {
    return this in appTargets
}

fun ItemAction.isInstagramTarget(): Boolean {
    return this in instagramTargets
}

/**
 * More counts as a save option here, alongside SaveImage and SaveVideo.
 */
fun ItemAction.isSaveOption(): Boolean {
    return this in saveTargets
}

/**
 * Only Report and Dislike yield a value, pairing localized text with a StringIds key. Every other
 * action returns null, so callers must handle null.
 */
fun ItemAction.toMenuItem(context: Context): SnackbarValue? {
    return when(this) {
        ItemAction.Report -> SnackbarValue(context.getString(StringRes.report), StringIds.report)
        ItemAction.Dislike -> SnackbarValue(context.getString(StringRes.dislike), StringIds.dislike)
        else -> null
    }
}

/**
 * List order does not affect the checks, which only test membership.
 */
private val appTargets = listOf(
    ItemAction.Whatsapp,
    ItemAction.InstagramStories,
    ItemAction.Instagram,
    ItemAction.FacebookStories,
    ItemAction.Facebook,
    ItemAction.Twitter,
    ItemAction.FacebookReels,
    ItemAction.Tiktok,
    ItemAction.InstagramReels,
    ItemAction.FacebookMessenger,
    ItemAction.Messages
)

private val instagramTargets = listOf(
    ItemAction.InstagramStories,
    ItemAction.Instagram
)

private val saveTargets = listOf(
    ItemAction.SaveImage,
    ItemAction.SaveVideo,
    ItemAction.More
)

private val defaultActions = listOf(
    ItemAction.CopyText,
    ItemAction.About,
    ItemAction.Sound,
    ItemAction.AddCollection,
    ItemAction.Dislike,
    ItemAction.Watermark,
    ItemAction.Report
)
