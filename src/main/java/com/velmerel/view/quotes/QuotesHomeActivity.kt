package com.velmerel.view.quotes

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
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
                        MainTab.Words -> WordsTab(onOpenTopics = { tabViewModel.selectTab(MainTab.Topics) })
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

    /** The Words feed: the quote pager of the feed view model, its launch-intent effects and popups. */
    @Composable
    private fun WordsTab(onOpenTopics: () -> Unit) {
        val quoteViewModel: QuoteViewModel = viewModel()
        val feedState by quoteViewModel.quoteFlow.collectAsState()
        val snackbarState = remember { SnackbarStateHolder(SnackbarHostState()) }
        val popupState = remember { FeedPopupState() }

        QuotesFeed(feedState) { action -> logDebug("QuotesHome", "Feed action $action") }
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
}
