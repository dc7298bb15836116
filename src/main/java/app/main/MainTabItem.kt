package app.main

import app.view.components.AlignedPopupState

/** Popup content associated with a specific main tab. */
internal class MainTabItem(
    val tab: MainTab,
    val state: AlignedPopupState,
    val title: String,
    val description: String,
)
