package app.main

/** Immutable UI state for the main tab bar. */
internal data class MainTabBarState(
    val selectedTab: MainTab = MainTab.Words,
    val isBarVisible: Boolean = false,
    val rootResetToken: Int = 0,
    val isBarConcealed: Boolean = false,
    val showsJourneyBadge: Boolean = false,
)
