/*
 * Turns a tapped profile menu section into navigation: screen launches, external links, sharing, a
 * feedback email or the in-app review flow. navigate dispatches on the section, using small
 * private helpers where extra setup is needed. Two flows start screens through caller-owned result
 * launchers rather than plain starts, so their results return to the caller. Those flows are
 * themes and wallpaper picking. setWallpaperFromIntent takes an intent carrying a "theme" extra,
 * stores a new wallpaper from it and opens the wallpaper screen. The object keeps no state of its
 * own and reads shared managers and settings at call time.
 */
package app.profile

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import app.auth.LoginPreferences
import app.model.MenuItemType
import app.model.SocialNetwork
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.resources.StringRes
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.DeviceUtils
import app.utils.LegalUrls
import app.utils.launchSplitHorizontal
import app.utils.isNetworkConnected
import app.utils.startActivityHorizontal
import app.utils.toArrayList
import app.utils.logDebug
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewManagerFactory
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.AppSettings
import com.velmerel.managers.Analytics
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.NotificationIntentFactory
import com.velmerel.managers.ShareManager
import com.velmerel.managers.WallpaperController
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import app.themes2.ThemesRepository
import com.velmerel.view.menu.more.AppIconActivity
import com.velmerel.view.menu.more.SkinsActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.settings.login.AccountActivity
import com.velmerel.view.menu.settings.login.AccountSupabaseActivity
import com.velmerel.view.menu.settings.login.LoginActivity
import com.velmerel.view.menu.settings.subscription.ManageSubscriptionActivity
import com.velmerel.view.screensaver.ScreenSaverActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.TopicsSelectorActivity
import com.velmerel.view.wallpaper.WallpaperActivity
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

/**
 * Traduce una MenuItemType en la navegacion de la app.
 */
object ProfileSectionRouter {

    /** Secciones que esta clase sabe navegar. */
    private val handledSections = setOf(
        MenuItemType.IconApp, MenuItemType.Skins, MenuItemType.Topics,
        MenuItemType.Collections, MenuItemType.ManageSubscription, MenuItemType.Login,
        MenuItemType.Account, MenuItemType.ShareApp, MenuItemType.Review,
        MenuItemType.Feedback, MenuItemType.Instagram, MenuItemType.TikTok,
        MenuItemType.Facebook, MenuItemType.Pinterest, MenuItemType.Twitter,
        MenuItemType.Privacy, MenuItemType.Terms, MenuItemType.Themes,
        MenuItemType.Wallpapers, MenuItemType.ScreenSaver,
    )

    /**
     * Every section in handledSections has its own branch in navigate, and any other section
     * reaches the else branch and does nothing. Callers can use this check to pick another handler
     * first.
     */
    fun isHandled(section: MenuItemType): Boolean = section in handledSections

    /**
     * The two launchers are used only by the Themes and Wallpapers branches, so their result
     * callbacks stay with the caller. onReviewFlowDone is used only for Review and defaults to a
     * no-op.
     */
    fun navigate(
        activity: BaseActivity,
        section: MenuItemType,
        themesLauncher: ActivityResultLauncher<Intent>,
        wallpaperPickerLauncher: ActivityResultLauncher<Intent>,
        onReviewFlowDone: () -> Unit = {},
    ) {
        when (section) {
            MenuItemType.IconApp ->
                activity.startActivityHorizontal(Intent(activity, AppIconActivity::class.java))

            MenuItemType.Skins ->
                activity.startActivityHorizontal(Intent(activity, SkinsActivity::class.java))

            MenuItemType.Topics -> openTopicsSelector(activity)

            MenuItemType.Collections ->
                activity.startActivityHorizontal(Intent(activity, CollectionsActivity::class.java))

            // With no connection, the subscription screen is never opened and a short toast is
            // shown instead.
            MenuItemType.ManageSubscription -> {
                if (activity.isNetworkConnected()) {
                    activity.startActivityHorizontal(Intent(activity, ManageSubscriptionActivity::class.java))
                } else {
                    Toast.makeText(activity, activity.getString(StringRes.no_connection_message), Toast.LENGTH_SHORT).show()
                }
            }

            MenuItemType.Login -> {
                Analytics.trackAction("Settings Screen - Login Cell Tapped")
                activity.startActivityHorizontal(Intent(activity, LoginActivity::class.java))
            }

            // The logged-in flag is read on each tap, so the choice between the two account
            // screens follows the current login state.
            MenuItemType.Account -> {
                val intent = if (LoginPreferences.isLoggedIn)
                    Intent(activity, AccountSupabaseActivity::class.java)
                else
                    Intent(activity, AccountActivity::class.java)
                activity.startActivityHorizontal(intent)
            }

            MenuItemType.ShareApp -> ShareManager.shareApp(activity)

            MenuItemType.Review -> handleReview(activity, onReviewFlowDone)

            MenuItemType.Feedback -> sendFeedbackEmail(activity)

            MenuItemType.Instagram -> AppLauncher.openSocialNetwork(activity, SocialNetwork.Instagram)
            MenuItemType.TikTok -> AppLauncher.openSocialNetwork(activity, SocialNetwork.TikTok)
            MenuItemType.Facebook -> AppLauncher.openSocialNetwork(activity, SocialNetwork.Facebook)
            MenuItemType.Pinterest -> AppLauncher.openSocialNetwork(activity, SocialNetwork.Pinterest)
            MenuItemType.Twitter -> AppLauncher.openSocialNetwork(activity, SocialNetwork.Twitter)

            MenuItemType.Privacy ->
                NotificationIntentFactory.openUrl(activity, LegalUrls.getPrivacyPolicyUrl(activity))

            MenuItemType.Terms ->
                NotificationIntentFactory.openUrl(activity, LegalUrls.getTermsUrl(activity))

            // The current quote is attached only when one exists, so ThemesActivity must cope with
            // a missing "extra_quote". The screen goes through themesLauncher so its result
            // returns to the caller.
            MenuItemType.Themes -> {
                val intent = Intent(activity, ThemesActivity::class.java)
                FeedManager.getCurrentQuote()?.let {
                    intent.putExtra("extra_quote", it)
                }
                themesLauncher.launchSplitHorizontal(activity, intent)
            }

            // A saved wallpaper opens its detail screen directly. With none saved, the theme
            // picker opens instead, after an analytics event that tags the origin as "Profile".
            MenuItemType.Wallpapers -> {
                val wallpaper = WallpaperController.loadWallpaper()
                if (wallpaper != null) {
                    activity.startActivityHorizontal(Intent(activity, WallpaperActivity::class.java))
                } else {
                    Analytics.registerAction(
                        "Wallpaper Selection Screen - Viewed",
                        mapOf("Origin" to "Profile")
                    )
                    val intent = Intent(activity, ThemesActivity::class.java)
                    // An empty Wallpaper is passed as the extra, which hands the picker a
                    // wallpaper context with no prior selection.
                    intent.putExtra(AppConstants.extraWallpaper, Wallpaper())
                    wallpaperPickerLauncher.launchSplitHorizontal(activity, intent)
                }
            }

            MenuItemType.ScreenSaver ->
                activity.startActivityHorizontal(Intent(activity, ScreenSaverActivity::class.java))

            else -> Unit
        }
    }

    /**
     * Builds the preselected topics from the user's own mix.
     */
    private fun openTopicsSelector(activity: BaseActivity) {
        // Refreshes before reading, so the slugs come from the latest mix rather than an earlier
        // copy.
        CategoryManager.refreshOwnMix()

        val ownMixSlugs = CategoryManager.getOwnMix()
        // Slugs with no matching category are dropped. For example, three slugs where one is
        // unknown yield two categories, and an empty mix yields an empty list.
        val selectedCategories = ownMixSlugs
            .mapNotNull { slug -> ContentManager.getCategoryBySlug(slug) }

        val intent = Intent(activity, TopicsSelectorActivity::class.java)
        intent.putExtra(AppConstants.extraCategories, selectedCategories.toArrayList())
        activity.startActivityHorizontal(intent)
    }

    /** @param onDone se llama al terminar, haya salido bien o mal la
     *  valoracion. */
    private fun handleReview(activity: BaseActivity, onDone: () -> Unit) {
        // A user counts as having rated when the rate-down flag is set or the new-rate value holds
        // any text. A null or empty value with the flag unset means not rated. Such users skip the
        // review request, get openOwnApp directly, and onDone runs at once.
        val hasAlreadyRated = AppSettings.isRateDownShown() ||
            !AppSettings.getNewRateShown().isNullOrEmpty()

        if (hasAlreadyRated) {
            NotificationIntentFactory.openOwnApp(activity)
            onDone()
            return
        }

        Analytics.trackAction("Settings - Review")

        // The review request runs in the activity's lifecycle scope, so it is cancelled if the
        // activity is destroyed. onDone then runs asynchronously, after navigate has already
        // returned.
        activity.lifecycleScope.launch {
            val reviewManager = ReviewManagerFactory.create(activity)

            // Success and failure take the same steps, so the user always lands on the store page
            // and onDone runs once either way; the rate flag is set even when the review request
            // fails. A cancellation stops here.
            runCatching {
                val reviewInfo = reviewManager.requestReview()
                reviewManager.launchReview(activity, reviewInfo)
            }.onSuccess {
                logDebug("ProfileSectionRouter", "Succes doing review")
                AppSettings.markRateDown()
                NotificationIntentFactory.openOwnApp(activity)
                onDone()
            }.onFailure {
                if (it is CancellationException) throw it
                logDebug("ProfileSectionRouter", "Error when doing review")
                AppSettings.markRateDown()
                NotificationIntentFactory.openOwnApp(activity)
                onDone()
            }
        }
    }

    /**
     * Opens a chooser for an email to the configured feedback address, with the device debug info
     * in the body.
     */
    private fun sendFeedbackEmail(activity: BaseActivity) {
        Analytics.trackAction("Settings - Email")
        val feedbackSubject = "${activity.getString(StringRes.feedback_subject_start)} ${activity.getString(StringRes.feedback_subject_end)} (Android app)"
        val extraInfo = DeviceUtils.buildDebugInfo()

        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // Subject and debug info are each passed through Uri.encode so spaces and symbols
            // cannot break the mailto query. For example, subject parts "Hi" and "there" become
            // "Hi there (Android app)" before encoding. The body starts with three blank lines
            // ahead of the debug info, leaving room for the user's message.
            data = Uri.parse(
                "mailto:" + activity.getString(StringRes.feedback_email) +
                    "?subject=" + Uri.encode(feedbackSubject) +
                    "&body=\n\n\n" + Uri.encode(extraInfo) + "\n"
            )
        }

        // The chooser lets the user pick a mail app instead of relying on a default handler for
        // the SENDTO intent.
        activity.startActivity(
            Intent.createChooser(
                intent,
                activity.getString(StringRes.email_chooser_title)
            )
        )
    }

    /**
     * Returns quietly on null data or a missing "theme" extra. In that case nothing is saved, no
     * toast is shown and no screen opens.
     */
    fun setWallpaperFromIntent(activity: BaseActivity, data: Intent?) {
        if (data == null) return

        val theme = IntentCompat.getParcelableExtra(data, "theme", ThemeSelection::class.java)
            ?: return

        val themeIds = theme.selectionsOf()
        // A null default category id gives a wallpaper with an empty topic list. Otherwise the
        // list holds exactly that one id.
        val defaultCategoryId = ContentManager.fetchDefaultCategory()?.id

        // Only the first selection is looked up, and empty selections leave themeDetail null. For
        // example, selections [a, b] resolve only a.
        val themeDetail = themeIds
            .firstOrNull()
            ?.let {
                AppContextHolder.themesRepository.getThemeById(it)
            }

        val newWallpaper = Wallpaper(
            wallpapers = theme,
            topics = defaultCategoryId?.let { listOf(it) } ?: emptyList(),
            currentTheme = themeDetail
        )

        // The wallpaper is saved before the toast and before the detail screen opens, so that
        // screen can load the new value.
        WallpaperController.saveWallpaper(newWallpaper, "Profile")
        Analytics.trackAction("Wallpaper Detail Screen - Set Wallpaper")
        Toast.makeText(
            activity,
            StringRes.wallpaper_set_message,
            Toast.LENGTH_SHORT
        ).show()
        activity.startActivityHorizontal(Intent(activity, WallpaperActivity::class.java))
    }
}
