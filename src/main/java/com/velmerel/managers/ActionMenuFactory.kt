/*
 * Builds the entry lists for a settings screen and the action rows shown for a background or
 * theme, such as save, share, watermark and pin widget. Settings sections return ScreenAnalytics
 * entries whose labels are resolved through the given Context. Several sections read
 * SettingsManager premium state or the login status when called, so each result reflects the state
 * at call time. Share rows start from ShareTargetRegistry's platform list for the device region,
 * and createActionFor turns each platform into a ShareItem only when its app is installed.
 * themeActions trims shareActions down to three targets plus a More entry, and every list is
 * rebuilt on each call with nothing cached.
 */
package com.velmerel.managers

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import app.auth.LoginPreferences
import app.model.ActionType
import app.model.MediaKind
import app.model.MenuItemType
import app.model.ScreenAnalytics
import app.model.ShareItem
import app.prompt.ShareTargetRegistry
import app.resources.StringIds
import app.resources.StringRes
import app.utils.isPackageInstalled
import auth2.AccountManager
import com.velmerel.model.Theme
import java.util.Locale

object ActionMenuFactory {

    // Country of the first system locale, falling back to the default locale's country.
    private fun getRegionCode(): String {
        // Returns null when the list has no first locale or its country is empty, so the caller
        // can fall back to the default locale.
        fun regionFromLocaleList(locales: LocaleListCompat): String? =
            locales[0]?.country?.takeIf { it.isNotEmpty() }

        // Resources.getSystem() gives the device configuration, not one overridden for the app.
        // For example, en-GB yields "GB", while a language-only locale such as "fr" has an empty
        // country and falls through to Locale.getDefault().
        val config = Resources.getSystem().configuration
        val fromConfig = regionFromLocaleList(ConfigurationCompat.getLocales(config))
        return (fromConfig ?: Locale.getDefault().country)
    }

    /**
     * Only the label depends on pinned: true shows the widgetPinned text, false shows pinWidget,
     * and the icon is the same in both cases.
     */
    private fun pinWidgetAction(context: Context, pinned: Boolean): ShareItem =ShareItem(
        action = ActionType.PinWidget,
        label = context.getString(if (pinned) StringRes.widgetPinned else StringRes.pinWidget),
        iconRes = StringIds.icPinWidget
    )


    /**
     * Three entries in a fixed order, each pairing a menu type, an icon, a localized label and an
     * event string.
     */
    fun profileItems(context: Context): List<ScreenAnalytics> = buildList {

        add(ScreenAnalytics(MenuItemType.Username, StringIds.icUsername, context.getString(StringRes.username), "Settings Screen - Edit Name Cell Tapped"))

        add(ScreenAnalytics(MenuItemType.Gender, StringIds.icGender, context.getString(StringRes.gender), "Settings - Gender"))

        add(ScreenAnalytics(MenuItemType.Age, StringIds.icAge, context.getString(StringRes.age), "Settings - Age"))

    }
    /**
     * isLast and important are passed as false explicitly for both entries.
     */
    fun followItems(context: Context): List<ScreenAnalytics> = listOf(

        ScreenAnalytics(MenuItemType.Instagram, StringIds.icFollowInstagram, context.getString(StringRes.instagram), "Follow - Instagram", isLast = false, important = false),

        ScreenAnalytics(MenuItemType.Facebook, StringIds.icFollowFacebook, context.getString(StringRes.facebook), "Follow - Facebook", isLast = false, important = false),

    )
    fun feedbackItems(context: Context): List<ScreenAnalytics> {
        // Premium users get the feedback entry before help, and all other users get help alone.
        val isPremium = SettingsManager.isPremium()

        if(isPremium) return  listOf(
            ScreenAnalytics(MenuItemType.Feedback, StringIds.icFeedback, context.getString(StringRes.feedback), "Settings - Email", isLast = false),

            ScreenAnalytics(MenuItemType.Help, StringIds.icHelp, context.getString(StringRes.help), "Settings - FAQ", isLast = false),
        )
        return listOf(
            ScreenAnalytics(MenuItemType.Help, StringIds.icHelp, context.getString(StringRes.help), "Settings - FAQ", isLast = false),
        )
    }

    fun accountItems(context: Context): List<ScreenAnalytics> {
        // Called first so that the login state read on the next line comes after this refresh.
        LoginPreferences.refreshLoginStatus()
        val isLoggedIn = AccountManager.isLoggedIn

        // The label is lowercased and then its first character uppercased, both under Locale.ROOT,
        // so "MY ACCOUNT" becomes "My account".
        return if(isLoggedIn)listOf(ScreenAnalytics(MenuItemType.Account, StringIds.icAccount, context.getString(StringRes.account).lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }, "Settings Screen - Account Cell Tapped")
        ) else{
            // A user who is not logged in sees Login only when premium, and otherwise gets an
            // empty list, so this section can have no rows.
            if(SettingsManager.isPremium())listOf(
                ScreenAnalytics(MenuItemType.Login, StringIds.icAccount, context.getString(StringRes.login), "Settings Screen - Login Cell Tapped"))
            else
                listOf()
        }
    }

    /**
     * Order is content preferences, muted words, the optional language entry, mode, then sounds.
     */
    fun settingsItems(context: Context): List<ScreenAnalytics> = buildList {

        add(ScreenAnalytics(MenuItemType.ContentPreferences, StringIds.icContentPreferences, context.getString(StringRes.contentPreferences), "Settings - Content Preferences"))
        add(ScreenAnalytics(MenuItemType.Mute, StringIds.icMute, context.getString(StringRes.mutedWords), "Settings - Muted words"))

        // The language entry is only offered for the listed content categories.
        if ("facts" in listOf("vocabulary", "silbo" )) {
            add(ScreenAnalytics(MenuItemType.Language, StringIds.icLanguage, context.getString(StringRes.language), "Settings - Language"))
        }

        add(ScreenAnalytics(MenuItemType.Mode, StringIds.icMode, context.getString(StringRes.mode), "Settings Screen - Mode Cell Tapped"))
        add(ScreenAnalytics(MenuItemType.Sounds, StringIds.icSounds, context.getString(StringRes.sounds), "Settings - Sounds Button Tapped"))
    }


    /**
     * The label is a literal string rather than a resource, so it is not localized.
     */
    fun slackItems(context: Context): List<ScreenAnalytics> = listOf(
        ScreenAnalytics(MenuItemType.Slack, StringIds.icSlack, "Slack", "MonkeyTaps - Slack", isLast = false, important = false),
    )

    /**
     * All three legal entries pass drawable = 0 instead of an icon resource.
     */
    fun legalItems(context: Context): List<ScreenAnalytics> = listOf(
        ScreenAnalytics(MenuItemType.Privacy, drawable = 0, context.getString(StringRes.privacyPolicy), "Settings - Privacy Policy Touched", isLast = false),
        ScreenAnalytics(MenuItemType.Terms, drawable = 0, context.getString(StringRes.terms), "Settings - Terms Touched", isLast = false),
        ScreenAnalytics(MenuItemType.OpenSourceLicenses, drawable = 0, context.getString(StringRes.openSourceLicenses), "", isLast = false),
    )


    fun subscriptionItems(context: Context): List<ScreenAnalytics> {
        return listOf(
            ScreenAnalytics(MenuItemType.ManageSubscription, StringIds.icManageSubscription, context.getString(StringRes.manageSubscription), "Settings - Manage Premium"))
    }

    /**
     * Built as an ArrayList through apply. The conditional vocabulary entry sits between the Iam
     * and Bible entries.
     */
    fun contentItems(context: Context): List<ScreenAnalytics> = ArrayList<ScreenAnalytics>().apply {

        add(ScreenAnalytics(MenuItemType.Motivation, StringIds.icMotivation, context.getString(StringRes.motivation), "MonkeyTaps View", isLast = false, important = false))

        add(ScreenAnalytics(MenuItemType.Iam, StringIds.icIam, context.getString(StringRes.iam), "MonkeyTaps View", isLast = false, important = false))

        // The vocabulary entry is hidden for the listed content categories.
        if ("facts" !in listOf("vocabulary", "silbo"))
            add(ScreenAnalytics(MenuItemType.Vocabulary, StringIds.icVocabulary, context.getString(StringRes.vocabulary), "MonkeyTaps View", isLast = false, important = false))

        add(ScreenAnalytics(MenuItemType.Bible, StringIds.icBible, context.getString(StringRes.bible), "MonkeyTaps View", isLast = false, important = false))

        add(ScreenAnalytics(MenuItemType.Moodlight, StringIds.icMoodlight, context.getString(StringRes.moodlight), "MonkeyTaps View", isLast = false, important = false))

    }

    /**
     * Returns eight actions in a fixed order; only the save entry depends on backgroundType, and
     * only the pin entry depends on pinned.
     */
    fun backgroundActions(context: Context, backgroundType: MediaKind, pinned:Boolean): List<ShareItem> {
        // MediaKind.video picks the saveVideo label with SaveVideo; any other kind picks saveImage
        // with SaveImage.
        val (saveLabelRes, saveAction) = if (backgroundType == MediaKind.video) StringRes.saveVideo to ActionType.SaveVideo else StringRes.saveImage to ActionType.SaveImage
        return listOf(

            ShareItem(
                action = saveAction,
                label = context.getString(saveLabelRes),
                iconRes = StringIds.icSave
            ),

            ShareItem(
                action = ActionType.AddCollection,
                label = context.getString(StringRes.addToCollection),
                iconRes = StringIds.icAddCollection
            ),

            ShareItem(
                action = ActionType.CopyText,
                label = context.getString(StringRes.copyText),
                iconRes = StringIds.icCopyText
            ),

            watermarkAction(context),

            pinWidgetAction(context, pinned),

            ShareItem(
                action = ActionType.Dislike,
                label = context.getString(StringRes.dislike),
                iconRes = StringIds.icDislike
            ),

            ShareItem(
                action = ActionType.Report,
                label = context.getString(StringRes.report),
                iconRes = StringIds.icReport
            ),

            ShareItem(
                action = ActionType.Background,
                label = context.getString(StringRes.background),
                iconRes = StringIds.icBackground
            ),
        )
    }

    // At most three share targets, followed by a More entry.
    fun themeActions(context: Context, theme: Theme? = null): List<ShareItem> {
        // Without a theme, image is used, which also keeps reorderFacebook false in shareActions.
        val bt = theme?.backgroundType ?: MediaKind.image
        // shareActions' own trailing More (with icShare) is removed before taking three, and a
        // More with icMore is appended, so there are at most four entries. With five installed
        // targets the first three plus More are returned; with none, only More.
        return shareActions(context, bt)
            .filter { it.action != ActionType.More }
            .take(3) + ShareItem(
                action = ActionType.More,
                label = context.getString(StringRes.more),
                iconRes = StringIds.icMore
            )
    }

    fun shareActions(context: Context, backgroundType: MediaKind): List<ShareItem> {
        // Target order comes from the registry for the region derived from the system locale, and
        // reorderFacebook is true only for video backgrounds.
        val platforms = ShareTargetRegistry.getPlatforms(
            flavor = "facts",
            region = ShareTargetRegistry.regionForCountry(getRegionCode()),
            reorderFacebook = backgroundType == MediaKind.video
        )

        // The SMS target is looked up only when Messages is among the platforms, so other lists
        // skip that query.
        val messagesAppPackage =
            if (ActionType.Messages in platforms) ShareManager.findSmsShareTarget(context) else null

        // mapNotNull drops platforms whose app is not installed, types createActionFor does not
        // handle, and Messages when no package resolves.
        val list = platforms.mapNotNull { createActionFor(context, it, messagesAppPackage) }

        // More is always appended last, even when no platform survives.
        return list + ShareItem(
            action = ActionType.More,
            label = context.getString(StringRes.more),
            iconRes = StringIds.icShare
        )
    }

    fun saveActions(context: Context, backgroundType: MediaKind): List<ShareItem> {
        // Both branches use icSaveAlt; only the string resource passed to getString and the action
        // differ by media kind.
        val (iconRes, labelColorRes, action) =
            if (backgroundType == MediaKind.video)
                Triple(StringIds.icSaveAlt, StringRes.saveVideo, ActionType.SaveVideo)
            else
                Triple(StringIds.icSaveAlt, StringRes.saveImage, ActionType.SaveImage)

        return listOf(
            ShareItem(
                action = action,
                label = context.getString(labelColorRes),
                iconRes = iconRes
            ),
            watermarkAction(context)
        )
    }

    /**
     * The share label formats the app name into the shareThisApp string. The middle entry leaves
     * isLast at its default while the other two pass false.
     */
    fun shareAppItems(context: Context): List<ScreenAnalytics> = listOf(

        ScreenAnalytics(MenuItemType.ShareApp, StringIds.icShareApp, context.getString(StringRes.shareThisApp,context.getString(StringRes.appName)), "Settings - Share this app", isLast = false),

        ScreenAnalytics(MenuItemType.MonkeyTaps, StringIds.icMonkeyTaps, context.getString(StringRes.monkeyTaps), "Settings - MonkeyTaps"),

        ScreenAnalytics(MenuItemType.Review, StringIds.icReview, context.getString(StringRes.review), "Settings - Review", isLast = false),

    )

    /**
     * The hidden-watermark entry is used only when the user is premium and the watermark is
     * disabled. Otherwise, for example for any non-premium user, the standard watermark entry is
     * returned; both carry ActionType.Watermark.
     */
    private fun watermarkAction(context: Context) = if(SettingsManager.isPremium() && !SettingsManager.isWatermarkEnabled())
        ShareItem(
            action = ActionType.Watermark,
            label = context.getString(StringRes.watermarkHidden),
            iconRes = StringIds.icWatermarkHidden,
        )
    else ShareItem(
        action = ActionType.Watermark,
        label = context.getString(StringRes.watermark),
        iconRes = StringIds.icWatermark,
    )

    /**
     * Label and icon come from the installed app itself rather than from resources, so the row
     * shows the actual messaging app.
     */
    private fun messagesAppAction(context: Context, packageName: String?): ShareItem? {
        if (packageName == null) return null
        val pm = context.packageManager
        // getApplicationInfo throws when the package is not installed; runCatching turns that, or
        // any other failure here, into null so the row is dropped.
        return runCatching {
            val appInfo = pm.getApplicationInfo(packageName, 0)
            ShareItem(
                action = ActionType.Messages,
                label = pm.getApplicationLabel(appInfo).toString(),
                iconRes = StringIds.icShare,
                packageName = packageName,
                appIcon = pm.getApplicationIcon(appInfo)
            )
        }.getOrNull()
    }

    private fun createActionFor(context: Context, type: ActionType, messagesPackage: String?): ShareItem? {
        // Messages is routed separately because its package comes from the caller and its label
        // and icon are read from the package manager.
        if (type == ActionType.Messages) return messagesAppAction(context, messagesPackage)
        data class AppShareInfo(
            val labelRes: Int,
            val iconRes: Int,
            val packageName: String,
        )

        // Only the action types listed below map to an app. Any other type returns null, and
        // shareActions drops it.
        val info = when (type) {
            ActionType.Instagram ->
                AppShareInfo(StringRes.instagram, StringIds.icInstagram, "com.instagram.android")

            ActionType.InstagramStories ->
                AppShareInfo(StringRes.instagramStories, StringIds.icInstagramStories, "com.instagram.android")

            ActionType.InstagramReels ->
                AppShareInfo(StringRes.instagramReels, StringIds.icInstagramReels, "com.instagram.android")

            ActionType.Facebook ->
                AppShareInfo(StringRes.facebook, StringIds.icFacebook, "com.facebook.katana")

            ActionType.FacebookStories ->
                AppShareInfo(StringRes.facebookStories, StringIds.icFacebookStories, "com.facebook.katana")

            ActionType.FacebookReels ->
                AppShareInfo(StringRes.facebookReels, StringIds.icFacebookReels, "com.facebook.katana")

            ActionType.FacebookMessenger ->
                AppShareInfo(StringRes.facebookMessenger, StringIds.icFacebookMessenger, "com.facebook.orca")

            ActionType.Whatsapp ->
                AppShareInfo(StringRes.whatsapp, StringIds.icWhatsapp, "com.whatsapp")

            ActionType.Tiktok ->
                AppShareInfo(StringRes.tiktok, StringIds.icTiktok, "com.zhiliaoapp.musically")

            else -> return null
        }

        // Several action types share one package, so for a given app either all of its entries
        // appear or none do, depending on whether that package is installed.
        if (!isPackageInstalled(context, info.packageName)) return null
        return ShareItem(
            action = type,
            label = context.getString(info.labelRes),
            iconRes = info.iconRes,
            packageName = info.packageName
        )
    }
}
