/*
 * Shows whichever feed popup is current in a FeedPopupState as a bottom sheet and sends each
 * sheet's buttons to small helper functions defined above the composables. PopupHost reads
 * feedPopupsState.popup and picks a sheet by popup kind, or by string id for interruption popups.
 * It then passes in dismiss and action lambdas, and most of these remove the popup from the state
 * before doing anything else. Nothing is drawn while AppManager reports an interruption other than
 * None. Sale popups go through SalePremiumPopup, which requests paywall products once, reacts to
 * purchase events and clears each one after handling it. Flag resets, widget updates and analytics
 * run inside LaunchedEffect blocks, so they fire once each time a popup enters composition rather
 * than on every recomposition.
 */
package app.feed

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.AppManager
import app.InterruptionType
import app.transition.BaseActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.AppSettings
import com.velmerel.managers.BrowserManager
import com.velmerel.managers.PremiumIntents
import streaks.StreakSyncManager
import com.velmerel.managers.WallpaperController
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Wallpaper
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quotes.ShareStreakActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.wallpaper.WallpaperActivity
import com.velmerel.view.widget.WidgetConfigurationActivity
import components.AiVoicesBottomSheet
import components.CategoriesBottomSheet
import components.InfoBottomSheet
import components.LevelTestBottomSheet
import app.view.components.LoadingDialog
import components.PracticeBottomSheet
import components.RateAppBottomSheet
import components.ReminderPermissionsBottomSheet
import components.SalePremiumBottomSheet
import components.WhatsNewBottomSheet
import components.WhatsNewData
import components.WidgetFrequencyBottomSheet
import components.WordInformationBottomSheet
import app.model.CategoryType
import app.model.MenuItemType
import app.model.MenuTarget
import app.filter.InterruptionHistory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.premium2.PaywallProducts
import purchase.PurchaseResult
import purchase.paywallViewModel
import purchase.planExtras
import quiz.QuizGameType
import resources.R
import streak.StreakController
import streaksheets.GoalCompletedBottomSheet
import streaksheets.StreakRestoredBottomSheet
import themes.StreakTheme
import app.utils.ActivityUtils
import app.utils.AppConstants
import utils.currentTimeMillis
import app.utils.isResultOk
import com.velmerel.utils.launchWithTransition
import app.utils.logDebug
import app.utils.LegalUrls
import whatsnew.WhatsNewFeature

/** Walks the context wrappers until the hosting [BaseActivity] is found. */
private fun Context.findBaseActivity(): BaseActivity {
    // The loop ends in one of two ways: it returns the first BaseActivity found in the baseContext
    // chain, or check throws IllegalStateException when it reaches a context that is not a
    // ContextWrapper.
    var current: Context = this
    while (true) {
        check(current is ContextWrapper) { "No activity found" }
        if (current is BaseActivity) return current
        current = current.baseContext
    }
}

/**
 * Plain removal with no analytics or settings writes. The named dismiss helpers below delegate
 * here, so they all behave the same way.
 */
private fun dismissPopupOnly(state: FeedPopupState, popup: FeedPopup) = state.removePopup(popup)

private fun dismissPracticeInterruption(state: FeedPopupState, popup: FeedPopup) = dismissPopupOnly(state, popup)

private fun openPracticeReminder(
    state: FeedPopupState,
    popup: FeedPopup,
    activity: BaseActivity,
    onPremium: (String) -> Unit,
) {
    // The popup is removed before the branch, so it leaves the state whether the user goes to the
    // quiz or to the premium flow.
    state.removePopup(popup)
    // Premium users go straight to a Shuffle quiz. Everyone else is handed to onPremium with the
    // source tag "PracticeReminder".
    if (AppSettings.isPremium()) {
        val intent = android.content.Intent(activity, QuizFlowActivity::class.java).apply {
            putExtra(AppConstants.extraQuotes, QuizGameType.Shuffle)
        }
        ActivityUtils.startActivityHorizontal(activity, intent)
    } else {
        onPremium("PracticeReminder")
    }
}

private fun dismissLevelTest(state: FeedPopupState, popup: FeedPopup) = dismissPopupOnly(state, popup)

private fun openTestFlow(state: FeedPopupState, popup: FeedPopup, activity: BaseActivity) {
    state.removePopup(popup)
    // Uses the same extraQuotes key as the practice path, with the game type set to Test instead
    // of Shuffle.
    val intent = android.content.Intent(activity, TestFlowActivity::class.java).apply {
        putExtra(AppConstants.extraQuotes, QuizGameType.Test)
    }
    ActivityUtils.startActivityHorizontal(activity, intent)
}

private fun dismissReminderPermissions(state: FeedPopupState, popup: FeedPopup) = dismissPopupOnly(state, popup)

private fun openMainMenuReminders(state: FeedPopupState, popup: FeedPopup, activity: BaseActivity) {
    state.removePopup(popup)
    // Two extras pick the More tab of the main menu and then the Reminders screen inside it. The
    // activity is started with plain startActivity, not through the ActivityUtils transition
    // helpers that the other handlers use.
    activity.startActivity(
        android.content.Intent(activity, MainMenuActivity::class.java).apply {
            putExtra(AppConstants.destinationKey, MenuTarget.More.value)
            putExtra(AppConstants.navigationScreenKey, MenuItemType.Reminders.value)
        },
    )
}

private fun openBibleWidgetsApp(state: FeedPopupState, popup: FeedPopup, activity: BaseActivity) {
    state.removePopup(popup)
    // AppLauncher receives a package id and is expected to open that app, or its store listing,
    // from this activity.
    AppLauncher.openAppOrStore("com.velmerel.biblewidgets", activity)
}

private fun dismissWhatsNewBible(state: FeedPopupState, popup: FeedPopup) = dismissPopupOnly(state, popup)

private fun openWallpapers(state: FeedPopupState, popup: FeedPopup, activity: BaseActivity) {
    state.removePopup(popup)
    // With no saved wallpaper, the themes screen opens with a freshly built Wallpaper. Otherwise
    // the wallpaper screen opens directly. Both use the vertical transition.
    if (WallpaperController.loadWallpaper() == null) {
        val intent = android.content.Intent(activity, ThemesActivity::class.java).apply {
            putExtra(AppConstants.extraWallpaper, Wallpaper())
        }
        ActivityUtils.startActivityVertical(activity, intent)
    } else {
        ActivityUtils.startActivityVertical(activity, android.content.Intent(activity, WallpaperActivity::class.java))
    }
}

private fun dismissWallpapersWhatsNew(state: FeedPopupState, popup: FeedPopup) = dismissPopupOnly(state, popup)

private fun openWidgetConfiguration(state: FeedPopupState, popup: FeedPopup, activity: BaseActivity) {
    state.removePopup(popup)
    // Takes the first loaded widget whose type is in CategoryType.defaultTypes. If none matches,
    // the popup is still removed but no screen opens.
    WidgetManager.loadWidgets()
        .firstOrNull { it.type in CategoryType.defaultTypes }
        ?.let { widget ->
            val intent = android.content.Intent(activity, WidgetConfigurationActivity::class.java).apply {
                // "appWidgetId" is the string value of the platform's
                // AppWidgetManager.EXTRA_APPWIDGET_ID key.
                putExtra("appWidgetId", widget.id)
            }
            ActivityUtils.startActivityVertical(activity, intent)
        }
}

private fun dismissWidgetFrequency(state: FeedPopupState, popup: FeedPopup) = dismissPopupOnly(state, popup)

/**
 * Records a display under the id "saleFirstExperienceOffer". It is passed as onShown only for the
 * SaleOffer shortcut, so shortcut views count under the same id as the interruption sale.
 */
private fun trackSaleFirstExperience() = InterruptionHistory.recordDisplay("saleFirstExperienceOffer")

private fun openShareStreak(state: FeedPopupState, popup: FeedPopup, activity: BaseActivity) {
    state.removePopup(popup)
    val intent = android.content.Intent(activity, ShareStreakActivity::class.java).apply {
        // The share screen receives the id of the currently selected streak theme.
        putExtra(AppConstants.extraShareType, StreakTheme.current().id)
    }
    ActivityUtils.startActivityHorizontal(activity, intent)
}

private fun closeStreakRecovered(state: FeedPopupState, popup: FeedPopup, map: Map<String, Any?>) {
    state.removePopup(popup)
    // Adds "type" = "Drag to close" to the properties already sent with the Viewed event, so the
    // Viewed, Closed and Restore events all carry the same streak keys.
    AnalyticsManager.trackAction("Streak Recovered Screen - Closed", map + ("type" to "Drag to close"))
}

private fun restoreStreakRecovered(state: FeedPopupState, popup: FeedPopup, map: Map<String, Any?>) {
    state.removePopup(popup)
    // Sends the shared streak properties unchanged.
    AnalyticsManager.trackAction("Streak Recovered Screen - Restore Button Tapped", map)
}

private fun dismissStreakPopup(state: FeedPopupState, popup: FeedPopup) = state.removePopup(popup)

private fun dismissQuotePopup(state: FeedPopupState, popup: FeedPopup) = state.removePopup(popup)

/**
 * Unlike the other action handlers, this leaves the popup in the state and only reports the source
 * "Word info" to onPremium.
 */
private fun openWordInfo(onPremium: (String) -> Unit) = onPremium("Word info")

private fun dismissAiVoicesSheet(state: FeedPopupState, popup: FeedPopup) = state.removePopup(popup)

private fun openAiVoicesSheet(
    state: FeedPopupState,
    popup: FeedPopup,
    onPremium: (String) -> Unit,
) {
    // The popup is removed first, then onPremium runs with the source "Ai Voices Bottom Sheet".
    state.removePopup(popup)
    onPremium("Ai Voices Bottom Sheet")
}

private fun acknowledgeAndDismiss(state: FeedPopupState, popup: FeedPopup) {
    // The rateApp branch shows its sheet only while getNewRateShown returns null or empty. This
    // call records the current time under that setting.
    AppSettings.setNewRateShown(currentTimeMillis())
    state.removePopup(popup)
}

private fun acknowledgeAndMarkRead(
    state: FeedPopupState,
    popup: FeedPopup,
    scope: CoroutineScope,
    context: BaseActivity,
) {
    AppSettings.setNewRateShown(currentTimeMillis())
    state.removePopup(popup)
    // The sync runs in a composition-scoped coroutine, so it is cancelled if PopupHost leaves
    // composition. The popup is removed before the sync starts rather than after it finishes.
    scope.launch { StreakSyncManager.syncStreaks() }
}

/**
 * Paywall sheet for a single sale popup. sourceScreen tags the Restore and Others analytics
 * events, origin and placement are passed to paywallViewModel, and onShown runs once from the
 * first LaunchedEffect, after loadProducts is called.
 */
@Composable
private fun SalePremiumPopup(
    state: FeedPopupState,
    popup: FeedPopup,
    sourceScreen: String,
    origin: String,
    placement: String,
    onShown: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val activity = context.findBaseActivity()
    val viewModel = paywallViewModel(origin, placement)
    val paywallState by viewModel.state.collectAsState()
    // Controls the loading dialog. It becomes true only when Restore is tapped, and becomes false
    // again on a purchase error, on NotCompleted, or when the dialog is dismissed.
    var showProgress by remember { mutableStateOf(false) }

    // Result handler for the other-plans screen. An OK result shows the same success toast and
    // removes the popup, just like an in-sheet purchase success.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (isResultOk(result)) {
            Toast.makeText(context, context.getString(R.string.premium_purchase_success), Toast.LENGTH_LONG).show()
            state.removePopup(popup)
        }
    }

    LaunchedEffect(Unit) {
        // Keyed on Unit, so products are requested once each time this composable enters
        // composition. The products list is built from the current context.
        viewModel.loadProducts(PaywallProducts.from(context))
        onShown?.invoke()
    }

    // Reacts to each purchase result and consumes it afterwards.
    LaunchedEffect(paywallState.purchaseEvent) {
        // Keyed on the event itself, so each new event restarts the effect. Cancelled only clears
        // the event, with no toast, and leaves the sheet open.
        when (paywallState.purchaseEvent?.content) {
            is PurchaseResult.Success -> {
                Toast.makeText(context, context.getString(R.string.premium_purchase_success), Toast.LENGTH_LONG).show()
                state.removePopup(popup)
                viewModel.clearPurchaseEvent()
            }

            is PurchaseResult.Cancelled -> viewModel.clearPurchaseEvent()

            is PurchaseResult.Error -> {
                // Hides any restore loading dialog before showing the error toast.
                showProgress = false
                Toast.makeText(context, context.getString(R.string.purchase_error), Toast.LENGTH_SHORT).show()
                viewModel.clearPurchaseEvent()
            }

            is PurchaseResult.NotCompleted -> {
                showProgress = false
                Toast.makeText(context, context.getString(R.string.purchase_not_completed), Toast.LENGTH_LONG).show()
                viewModel.clearPurchaseEvent()
            }

            else -> {}
        }
    }

    // The arguments are positional: close, purchase, restore, terms, and other plans, followed by
    // the collected paywall state.
    SalePremiumBottomSheet(
        { state.removePopup(popup) },
        { viewModel.purchase(activity) },
        {
            AnalyticsManager.trackProperty("Restore Touched", "Source Screen" to sourceScreen)
            showProgress = true
            viewModel.restorePurchases()
        },
        {
            AnalyticsManager.track("Settings - Terms Touched")
            // The terms link is resolved from the context and opened in the browser from the
            // hosting activity.
            BrowserManager.openUrl(activity, LegalUrls.getTermsUrl(context))
        },
        {
            AnalyticsManager.trackProperty("Premium - Others Touched", "Source Screen" to sourceScreen)
            val intent = PremiumIntents.createOptionsPremiumIntent(context)
            // The plan selected in the sheet is copied into the options screen's intent, so that
            // screen knows which plan is selected.
            intent.putExtras(planExtras(viewModel.selectedPlan))
            launcher.launchWithTransition(activity, intent)
        },
        paywallState,
    )

    if (showProgress) {
        // Dismissing the dialog only clears the local flag. It does not call into the view model.
        LoadingDialog(
            stringResource(R.string.loading),
            { showProgress = false },
        )
    }
}

/** Hosts the feed popups. */
@Composable
fun PopupHost(
    feedPopupsState: FeedPopupState,
    onCategoriesClick: () -> Unit,
    onPremium: (String) -> Unit,
) {
    val context = LocalContext.current
    val activity = context.findBaseActivity()
    val interruptionType by AppManager.interruption.collectAsState()
    // While any interruption is active, nothing is drawn and the current popup stays in the state.
    // Because the interruption flow is collected as state, the popup appears once the value
    // returns to None.
    if (interruptionType != InterruptionType.None) return
    val scope = rememberCoroutineScope()

    // The subject is read once from the state. A null value draws nothing.
    when (val popup = feedPopupsState.popup) {
        is FeedPopup.StreakInfoPopup -> InfoBottomSheet(
            { dismissPopupOnly(feedPopupsState, popup) },
            { dismissPopupOnly(feedPopupsState, popup) },
        )

        is FeedPopup.Goal -> {
            // Runs once each time the Goal popup enters composition. It clears the goal-completed
            // flag, updates widgets only when shouldUpdateWidgets is true, and logs the current
            // streak counter.
            LaunchedEffect(Unit) {
                StreakController.setShowGoalCompleted(false)
                if (StreakController.shouldUpdateWidgets()) {
                    StreakController.updateWidgets(context)
                }
                AnalyticsManager.trackAction(
                    "Bottom Sheet - Viewed",
                    mapOf(
                        "Origin" to "Goal completed",
                        "Streak counter" to StreakController.getStreak().streak,
                    ),
                )
            }
            GoalCompletedBottomSheet(
                StreakController.getStreak(),
                true,
                { dismissStreakPopup(feedPopupsState, popup) },
                { openShareStreak(feedPopupsState, popup, activity) },
            )
        }

        is FeedPopup.StreakPopup -> {
            // One property map feeds three events: Viewed in the effect below, plus Closed and
            // Restore through the sheet callbacks.
            val properties = mapOf(
                "Visualization type" to "Small bottom sheet",
                "Streak type" to "Streak restored",
                "Streak counter" to popup.streak.streak,
            )
            LaunchedEffect(Unit) {
                // A restored streak clears both the restored flag and the goal-completed flag.
                StreakController.setShowStreakRestored(false)
                StreakController.setShowGoalCompleted(false)
                if (StreakController.shouldUpdateWidgets()) {
                    StreakController.updateWidgets(context)
                }
                AnalyticsManager.trackAction("Streak Recovered Screen - Viewed", properties)
            }
            StreakRestoredBottomSheet(
                popup.streak,
                { closeStreakRecovered(feedPopupsState, popup, properties) },
                { restoreStreakRecovered(feedPopupsState, popup, properties) },
            )
        }

        is FeedPopup.NewCategories -> CategoriesBottomSheet(
            popup.categories,
            { dismissPopupOnly(feedPopupsState, popup) },
            {
                // The popup is removed before onCategoriesClick runs, so the categories action
                // starts with the sheet already taken out of the state.
                dismissPopupOnly(feedPopupsState, popup)
                onCategoriesClick()
            },
        )

        is FeedPopup.AiVoices -> AiVoicesBottomSheet(
            { dismissAiVoicesSheet(feedPopupsState, popup) },
            { openAiVoicesSheet(feedPopupsState, popup, onPremium) },
        )

        is FeedPopup.QuotePopup -> WordInformationBottomSheet(
            popup.quote,
            popup.wordInformation,
            { dismissQuotePopup(feedPopupsState, popup) },
            { openWordInfo(onPremium) },
        )

        is FeedPopup.InterruptionPopup -> when (popup.interruption.id) {
            "rateApp" -> {
                // Typed as a nullable CharSequence so that isNullOrEmpty covers both an unset
                // value and an empty one.
                val lastShown: CharSequence? = AppSettings.getNewRateShown()
                if (lastShown.isNullOrEmpty()) {
                    // Both buttons record the shown time. Only the second one also launches a
                    // streak sync.
                    RateAppBottomSheet(
                        { acknowledgeAndDismiss(feedPopupsState, popup) },
                        { acknowledgeAndMarkRead(feedPopupsState, popup, scope, activity) },
                    )
                } else {
                    // The rate sheet was already shown once, so run the flow directly.
                    LaunchedEffect(popup) {
                        // Here the sync is awaited inside the effect, and the popup is removed
                        // only after it returns. If composition ends first, the effect is
                        // cancelled and no removal happens.
                        StreakSyncManager.syncStreaks()
                        feedPopupsState.removePopup(popup)
                    }
                }
            }

            "voiceSelection" -> if (AppSettings.getLanguage() == "en") {
                // The voice sheet is shown only when the language setting is exactly "en". For any
                // other language, the popup is dropped from an effect rather than by changing
                // state during composition.
                AiVoicesBottomSheet(
                    { dismissAiVoicesSheet(feedPopupsState, popup) },
                    { openAiVoicesSheet(feedPopupsState, popup, onPremium) },
                )
            } else {
                LaunchedEffect(popup) {
                    feedPopupsState.removePopup(popup)
                }
            }

            "pushToPracticeInterruption" -> PracticeBottomSheet(
                { dismissPracticeInterruption(feedPopupsState, popup) },
                { openPracticeReminder(feedPopupsState, popup, activity, onPremium) },
            )

            "levelTestMain" -> LevelTestBottomSheet(
                { dismissLevelTest(feedPopupsState, popup) },
                { openTestFlow(feedPopupsState, popup, activity) },
            )

            "saleFirstExperienceOffer" -> SalePremiumPopup(
                feedPopupsState,
                popup,
                "Sale Offer Interruption",
                "Ad Sale",
                "First Session Sale",
            )

            "dailyReminderPermissions" -> ReminderPermissionsBottomSheet(
                { dismissReminderPermissions(feedPopupsState, popup) },
                { openMainMenuReminders(feedPopupsState, popup, activity) },
            )

            "whatsNewBible" -> WhatsNewBottomSheet(
                WhatsNewData(
                    WhatsNewFeature.NewLanguages,
                    R.string.whats_new_bible_title,
                    R.string.whats_new_bible_description,
                    R.string.whats_new_bible_button,
                    R.drawable.whats_new_bible,
                    null,
                ),
                { openBibleWidgetsApp(feedPopupsState, popup, activity) },
                { dismissWhatsNewBible(feedPopupsState, popup) },
            )

            "wallpapersWhatsNew" -> WhatsNewBottomSheet(
                WhatsNewData(
                    WhatsNewFeature.Wallpapers,
                    R.string.whats_new_wallpapers_title,
                    R.string.whats_new_wallpapers_description,
                    R.string.whats_new_wallpapers_button,
                    null,
                    null,
                ),
                { openWallpapers(feedPopupsState, popup, activity) },
                { dismissWallpapersWhatsNew(feedPopupsState, popup) },
            )

            "widgetFrequencyWhatsNew" -> WidgetFrequencyBottomSheet(
                { openWidgetConfiguration(feedPopupsState, popup, activity) },
                { dismissWidgetFrequency(feedPopupsState, popup) },
            )

            else -> LaunchedEffect(popup) {
                // Logs the id and type of any interruption id not matched above, then drops the
                // popup without showing anything.
                logDebug(
                    "FeedPopupHost",
                    "InterruptionPopup: id=${popup.interruption.id}, type=${popup.interruption.type}",
                )
                feedPopupsState.removePopup(popup)
            }
        }

        // Same paywall sheet as the interruption sale, but with the shortcut analytics tags. Its
        // onShown records a display in InterruptionHistory.
        FeedPopup.SaleOffer -> SalePremiumPopup(
            feedPopupsState,
            popup,
            "Sale Offer Shortcut",
            "Shortcut",
            "Sale",
            { trackSaleFirstExperience() },
        )

        // No current popup, so nothing is rendered.
        null -> {}
    }
}
