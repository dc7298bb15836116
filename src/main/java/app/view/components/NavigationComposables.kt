package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import app.main.MainTab

/**
 * Contains composable lambda expressions for rendering navigation icons and previews.
 * It includes a lambda for navigation icons and a lambda for a preview of the main tab bar
 * with the flag both off and on.
 */
object NavigationComposables {
    val navigationIconLambda: @Composable (MainTab, @Composable () -> Unit) -> Unit =
        { tab, icon -> navigationIcon(tab, icon) }

    val navigationPreviewLambda: @Composable () -> Unit = { navigationPreview() }

    /**
     * The tab argument is ignored, and only the supplied icon is drawn.
     */
    @Composable
    private fun navigationIcon(tab: MainTab, icon: @Composable () -> Unit) {
        icon()
    }

    @Composable
    private fun navigationPreview() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both bars share the same tabs and selection and differ only in showLabels. This lets
            // the preview compare hidden and shown labels, and tapping a tab does nothing.
            MainTabBar(
                tabs = MainTab.entries.toList(),
                selectedTab = MainTab.Words,
                onTabSelected = { _: MainTab -> },
                showLabels = false
            )
            MainTabBar(
                tabs = MainTab.entries.toList(),
                selectedTab = MainTab.Words,
                onTabSelected = { _: MainTab -> },
                showLabels = true
            )
        }
    }
}
