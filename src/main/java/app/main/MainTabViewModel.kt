/*
 * Holds the main tab bar state in one StateFlow for the UI, seeded from the quote-swiped setting
 * and the stored Journey-seen flag. Every method replaces the state through copy. Taps go through
 * selectTab, which clears the Journey badge, bumps rootResetToken on a re-tap and logs analytics
 * on a real switch; resetToTab and goToWordsTab change selection without logging.
 */
package app.main

import androidx.lifecycle.ViewModel
import app.journey.JourneyProgressStore
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Maintains the main tab selection and the root reset token for navigation. */
internal class MainTabViewModel : ViewModel() {
    /**
     * Computed once at construction, so the list stays fixed for this view model's life.
     */
    val tabs: List<MainTab> = MainTab.visibleTabs()

    /**
     * The badge starts on only when Journey is a visible tab and the store reports it unseen.
     */
    private val _uiState = MutableStateFlow(
        MainTabBarState(
            isBarVisible = SettingsManager.isQuoteSwiped,
            showsJourneyBadge = MainTab.Journey in tabs && !JourneyProgressStore.hasSeenTab(),
        ),
    )
    val uiState: StateFlow<MainTabBarState> = _uiState.asStateFlow()

    /**
     * Returns false and leaves state untouched when Words is already selected, so callers can tell
     * whether a switch happened.
     */
    fun goToWordsTab(): Boolean {
        if (_uiState.value.selectedTab == MainTab.Words) return false
        _uiState.update { it.copy(selectedTab = MainTab.Words) }
        return true
    }

    fun concealBar() {
        _uiState.update { it.copy(isBarVisible = true) }
    }

    fun selectTab(tab: MainTab) {
        // Visiting the Journey tab clears its badge.
        if (tab == MainTab.Journey && _uiState.value.showsJourneyBadge) {
            JourneyProgressStore.markTabSeen()
            _uiState.update { state -> state.copy(showsJourneyBadge = false) }
        }
        // This runs after the badge step, so re-tapping Journey still clears its badge, and it
        // returns before analytics, so re-taps are not logged.
        if (tab == _uiState.value.selectedTab) {
            // Re-tapping the current tab resets it to its root
            _uiState.update { state -> state.copy(rootResetToken = state.rootResetToken + 1) }
            return
        }
        _uiState.update { state -> state.copy(selectedTab = tab) }
        AnalyticsManager.registerAction(
            "Main Screen - Tab Tapped",
            mapOf("Origin" to "Main Menu", "Suborigin" to tab.displayName),
        )
        tab.analyticsEvent?.let { event ->
            AnalyticsManager.logEvent(event)
        }
    }

    /** Selects [tab] and immediately resets that tab to its root regardless of prior selection. */
    fun resetToTab(tab: MainTab) {
        _uiState.update { state ->
            state.copy(selectedTab = tab, rootResetToken = state.rootResetToken + 1)
        }
    }

    fun setBarConcealed(isConcealed: Boolean) {
        if (_uiState.value.isBarConcealed != isConcealed) {
            _uiState.update { it.copy(isBarConcealed = isConcealed) }
        }
    }
}
