package com.velmerel.view.quotes

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.model.isFirstSwipe
import app.view.components.AppSnackbarHost
import app.view.components.FeedAction
import app.view.components.FeedbackToastController
import app.view.components.NavigationEvent as PageEvent
import app.view.components.TabBarClearanceLocal
import com.velmerel.managers.AppSettings
import com.velmerel.managers.QuoteHelper
import home.ContentToastTask
import home.DelayedDismissTask
import home.FavoriteQuoteTask
import home.SaveQuoteTask
import home.SwipeReadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.viewmodel.compose.viewModel
import app.feed.FeedPopupState
import app.feed.PopupHost
import app.main.JourneyTab
import app.main.MainTab
import app.main.MainTabBarScreen
import app.main.MainTabViewModel
import app.main.PracticeTab
import app.main.ProfileTab
import app.main.StatsTab
import app.main.TopicsTab
import app.main.rememberMainTabTooltips
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.logDebug
import app.view.components.AlignedPopupState
import app.view.components.QuotesFeed
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.ShareManager
import com.velmerel.managers.SnackbarStateHolder
import home.FeedEffects
import home.QuoteViewModel
import home.TooltipStateHolder
import android.content.Intent
import android.content.res.ColorStateList
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import app.voice.quote.QuotePronouncer
import com.velmerel.managers.FeedManager
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import com.velmerel.utils.ColorResolver
import com.velmerel.utils.customviews.RateDialog
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.favorites.FavoritesActivity
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import managers.AppPreferences
import app.auth.LoginPreferences
import com.velmerel.managers.AppLauncher
import com.velmerel.managers.DeeplinkManager
import com.velmerel.managers.NavigationEvent
import com.velmerel.view.themes.ThemesActivity
import streaks.StreaksManager

/**
 * Main activity: the tab shell (Words feed, Topics, Practice, Profile) of MainTabBarScreen.
 * Launch and new intents (widget, reminder and push quotes) are handled by the feed's FeedEffects.
 */
class QuotesHomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val tabViewModel: MainTabViewModel = viewModel()
                val tooltips = remember {
                    TooltipStateHolder(
                        AlignedPopupState(false, null, null),
                        AlignedPopupState(false, null, null),
                        AlignedPopupState(false, null, null),
                    )
                }
                MainTabBarScreen(
                    viewModel = tabViewModel,
                    isBarEnabled = true,
                    tabItems = rememberMainTabTooltips(tooltips),
                ) { tab, rootResetToken ->
                    val refreshKey = rootResetToken as? Int ?: 0
                    val openFeed: () -> Unit = { tabViewModel.goToWordsTab() }
                    when (tab) {
                        MainTab.Words -> WordsTab(tooltips, onOpenTopics = { tabViewModel.selectTab(MainTab.Topics) })
                        MainTab.Topics -> TopicsTab(refreshKey, openFeed)
                        MainTab.Journey -> JourneyTab(refreshKey, tabViewModel::setBarConcealed)
                        MainTab.Practice -> PracticeTab(openFeed)
                        MainTab.Stats -> StatsTab(refreshKey, openFeed)
                        MainTab.Profile -> ProfileTab(openFeed)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Opening the home counts today into the streak; with Supabase on, StreakSyncManager
        // advances it when it syncs.
        if (!LoginPreferences.isUsingSupabase) StreaksManager.checkDailyStreak()
        // The link DeeplinkActivity stored (it starts the app, or brings home back) opens here.
        DeeplinkManager.handleDeeplink(this, ::onDeeplinkEvent)
    }

    /** The daily check; a gap the freezes cover is frozen and today counts, as StreakSyncManager does. */
    /** The events of a link DeeplinkManager leaves to the home. */
    private fun onDeeplinkEvent(event: NavigationEvent) {
        when (event) {
            NavigationEvent.ShowSaleBottomSheet -> startActivity(PremiumIntents.createSalePremiumIntent(this))
            is NavigationEvent.ShowAppAd -> AppLauncher.openAppOrStore(event.app, this)
            is NavigationEvent.Share -> hideShowShareMenu()
            is NavigationEvent.ResultNavigation -> when (event.route) {
                "themes" -> startActivity(Intent(this, ThemesActivity::class.java))
                "categories" -> shellTabs.selectTab(MainTab.Topics)
                "premium" -> openPremium("Deeplink")
                "sale" -> startActivity(PremiumIntents.createSalePremiumIntent(this))
                else -> MainTab.entries.firstOrNull { it.key == event.route }?.let(shellTabs::selectTab)
            }
        }
    }

    /**
     * The Words feed: the quote pager of the feed view model, its launch-intent effects and popups. Each page
     * action the feed reports, and each swipe, goes to the home's task for it.
     */
    @Composable
    private fun WordsTab(tooltips: TooltipStateHolder, onOpenTopics: () -> Unit) {
        val quoteViewModel: QuoteViewModel = viewModel()
        val feedState by quoteViewModel.quoteFlow.collectAsState()
        val snackbarState = remember { SnackbarStateHolder(SnackbarHostState()) }
        val popupState = remember { FeedPopupState() }
        val feedback = remember { FeedbackToastController() }
        val adventShown = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        val onPageChanged: (Int) -> Unit = remember { { page -> onFeedPageChanged(page, scope, adventShown) } }

        QuotesFeed(feedState.copy(onPageChanged = onPageChanged)) { action ->
            scope.launch { onFeedAction(action, quoteViewModel, feedback, snackbarState, tooltips, scope) }
        }
        Box(Modifier.fillMaxSize().padding(bottom = TabBarClearanceLocal.current), contentAlignment = Alignment.BottomCenter) {
            AppSnackbarHost(snackbarState)
        }
        // The heart's and the collection button's confirmation, while the tasks keep it set.
        feedback.current?.let { toast ->
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    stringResource(toast.index),
                    Modifier.background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(16.dp)).padding(horizontal = 16.dp, vertical = 8.dp),
                    color = Color.White,
                )
            }
        }
        FeedEffects(
            hostState = snackbarState,
            onShare = { item -> ShareManager.shareQuoteAsText(this, item.quote, "Home") },
            popupState = popupState,
            handleLaunchIntent = true,
        )
        PopupHost(popupState, onOpenTopics) { origin ->
            startActivity(PremiumIntents.createPremiumIntent(this).putExtra(AppConstants.originKey, origin))
        }
    }

    /** A swipe to [page]: the page left is read (kept in the history), and the first swipe shows the tab bar. */
    private fun onFeedPageChanged(page: Int, scope: CoroutineScope, adventShown: MutableState<Boolean>) {
        val feed = FeedManager.uiState.value
        val left = feed.quotes.getOrNull(feed.currentIndex)
        FeedManager.setCurrentIndex(page)
        if (left == null || page == feed.currentIndex) return
        if (AppSettings.isFirstSwipe()) scope.launch { DelayedDismissTask(shellTabs::concealBar, adventShown).run() }
        if (!left.quote.isFirstSwipe()) {
            scope.launch { SwipeReadTask(PageEvent.PageProgress(left, page, page == feed.quotes.lastIndex)).run() }
        }
    }

    /** The heart, share and information buttons of a page (and its double tap and long press). */
    private suspend fun onFeedAction(
        action: FeedAction,
        feed: QuoteViewModel,
        feedback: FeedbackToastController,
        snackbarState: SnackbarStateHolder,
        tooltips: TooltipStateHolder,
        scope: CoroutineScope,
    ) {
        val event = (action as? FeedAction.Navigation)?.event
        when (event) {
            is PageEvent.PageShown -> FavoriteQuoteTask(feed, event, !event.page.isFavorite, event.forced, feedback).run()
            is PageEvent.PageOpened ->
                SaveQuoteTask(event, feedback, snackbarState, this, ::openQuoteEditor, scope, tooltips).run()
            is PageEvent.PageToggled -> ShareManager.shareQuote(this, event.page.quote, event.page.theme, "Home")
            is PageEvent.Facts ->
                if (QuoteHelper.extractLink(event.page.quote.quote) != null) {
                    AppLauncher.openQuoteInfo(this, event.page.quote.quote)
                } else {
                    ContentToastTask(snackbarState, this).run()
                }
            else -> logDebug("QuotesHome", "Feed action $action")
        }
    }

    // The host calls of the quote pages of the older View-based home (QuoteFragment,
    // QuoteAdFragment, QuoteVocabularyFragment), made on the tab shell: its view models are the
    // activity-scoped ones the composables above get from viewModel().

    private val shellTabs: MainTabViewModel
        get() = ViewModelProvider(this)[MainTabViewModel::class.java]

    private val shellFeed: QuoteViewModel
        get() = ViewModelProvider(this)[QuoteViewModel::class.java]

    /** Selects the shell's tab at [position]; without [smooth] the tab is reset to its root. Other positions are ignored. */
    fun openHomeTab(position: Int, smooth: Boolean) {
        val tab = shellTabs.tabs.getOrNull(position) ?: return
        if (smooth) shellTabs.selectTab(tab) else shellTabs.resetToTab(tab)
    }

    /** The quote page on screen shows [theme]: the bars follow its text colour. */
    fun updateTheme(theme: Theme) {
        applyTextTint(ColorStateList.valueOf(ColorResolver.resolveMainAction(theme.colorValue, this)))
    }

    /** Light text sits on a dark page, so the status bar icons stay light; dark text gets dark icons. */
    fun applyTextTint(tint: ColorStateList) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
            ColorUtils.calculateLuminance(tint.defaultColor) < 0.5
    }

    /** Opens the collections editor of [quote]. */
    fun openQuoteEditor(quote: UserQuote) {
        startActivity(Intent(this, EditQuoteCollectionsActivity::class.java).putExtra("quote", quote))
    }

    /** The vocabulary button of a quote page speaks the word on screen. */
    fun openVocabulary() = clickLinearSound()

    /** Speaks the word (or quote) on screen. */
    fun clickLinearSound() {
        val quote = FeedManager.getCurrentQuote() ?: return
        QuotePronouncer().pronounce(quote, "Home")
    }

    /** A tap on the quote hides the tab bar, or shows it again. */
    fun onQuoteTapped() {
        shellTabs.setBarConcealed(!shellTabs.uiState.value.isBarConcealed)
    }

    /** Selects the shell tab that holds [tab], then runs [onOpened]. */
    fun openTab(tab: QuotesTab, onOpened: (() -> Unit)? = null) {
        shellTabs.selectTab(tab.mainTab)
        onOpened?.invoke()
    }

    /** Opens the favorites screen; the gate keeps the third favorite from opening it again. */
    fun showFavoritesScreen() {
        AppPreferences.setFavoritesGate(true)
        startActivity(Intent(this, FavoritesActivity::class.java))
    }

    /** Refreshes the Words feed (after a quote was marked read). */
    fun refreshHome() = FeedManager.refreshQuotes()

    fun openMenu() {
        startActivity(Intent(this, MainMenuActivity::class.java))
    }

    fun openPremium(origin: String) {
        startActivity(PremiumIntents.createPremiumIntent(this).putExtra(AppConstants.originKey, origin))
    }

    /** Moves the Words feed on to the next quote; on the last one nothing happens. */
    fun swipeNextQuote() {
        val feed = shellFeed.quoteFlow.value
        if (feed.currentIndex + 1 < feed.quotes.size) FeedManager.setCurrentIndex(feed.currentIndex + 1)
    }

    /** Shows the share sheet of the quote on screen, or closes it when it is open. */
    fun hideShowShareMenu() {
        val open = supportFragmentManager.findFragmentByTag(SHARE_SHEET_TAG) as? ShareQuoteBottomSheet
        if (open != null) {
            open.dismiss()
            return
        }
        val quote = FeedManager.getCurrentQuote() ?: return
        ShareQuoteBottomSheet.newInstance(quote).show(supportFragmentManager, SHARE_SHEET_TAG)
    }

    /** The rate dialog shows itself when built. */
    fun showRateDialog() {
        RateDialog(this)
    }

    private companion object {
        const val SHARE_SHEET_TAG = "share_quote"
    }
}

/** The home tabs the quote pages open, each with the shell tab that holds it. */
enum class QuotesTab(val mainTab: MainTab) {
    Favorite(MainTab.Profile),
}
