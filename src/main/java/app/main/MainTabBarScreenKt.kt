/*
 * Draws the main tabbed screen: a content area showing the selected tab, with a blurred, animated
 * tab bar laid over its bottom edge. MainTabBarScreen collects the view model's UI state and
 * passes it, along with the tab list and view model callbacks, to MainTabBarContent, which does
 * all the drawing. rememberMainTabTooltips builds per-tab tooltip items. MainTabBarContent looks
 * these up by tab to wrap the matching tab icons. The content area is registered as the haze
 * source, so the backdrop box behind the bar blurs whatever content lies under it.
 */
package app.main

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.LocalDarkTheme
import app.utils.DeviceUtils
import app.view.components.AnchorPosition
import app.view.components.MainTabBar
import app.view.components.TabBarClearanceLocal
import app.view.components.mainTabBarClearance
import app.view.components.newBadge
import app.view.components.tooltip
import app.view.components.tooltipContent
import app.view.components.wrapTooltip
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import home.TooltipStateHolder

/**
 * Passes the collected state on each recomposition. With the default empty tabItems, no tab icon
 * gets a tooltip.
 */
@Composable
internal fun MainTabBarScreen(
    viewModel: MainTabViewModel,
    isBarEnabled: Boolean,
    tabItems: List<MainTabItem> = emptyList(),
    content: @Composable (tab: MainTab, rootResetToken: Any) -> Unit,
) {
    val state by viewModel.uiState.collectAsState()

    MainTabBarContent(
        tabs = viewModel.tabs,
        state = state,
        isBarEnabled = isBarEnabled,
        tabItems = tabItems,
        onTabSelected = viewModel::selectTab,
        onBackPressed = viewModel::goToWordsTab,
        content = content,
    )
}

@Composable
private fun MainTabBarContent(
    tabs: List<MainTab>,
    state: MainTabBarState,
    isBarEnabled: Boolean,
    tabItems: List<MainTabItem>,
    onTabSelected: (MainTab) -> Unit,
    onBackPressed: () -> Boolean,
    content: @Composable (tab: MainTab, rootResetToken: Any) -> Unit,
) {
    // Content is wrapped in a provider keyed by selectedTab.key, so each tab's saveable state
    // survives switching away and back.
    val saveableStateHolder = rememberSaveableStateHolder()
    val selectedTab = state.selectedTab
    val tabBarClearance = mainTabBarClearance()
    val hazeState = remember { HazeState() }

    // Back presses are intercepted only off the Words tab and send the user there. On Words, back
    // passes on to the next enabled handler.
    BackHandler(enabled = selectedTab != MainTab.Words) {
        onBackPressed()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .semantics { isTraversalGroup = true },
    ) {
        // This layer is the haze source that the backdrop box below samples and blurs.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.statusBars)
                .hazeSource(hazeState),
        ) {
            // Exposes the bar's clearance height so tab content can leave room at the bottom for
            // the overlaid bar.
            CompositionLocalProvider(TabBarClearanceLocal provides tabBarClearance) {
                saveableStateHolder.SaveableStateProvider(selectedTab.key) {
                    content(selectedTab, state.rootResetToken)
                }
            }
        }

        // When the bar shows, the backdrop waits 500 ms and then fades in over 500 ms, matching
        // the bar's fade-in. When the bar hides, it fades out at once over 500 ms.
        val tabBarBlurAlpha by animateFloatAsState(
            targetValue = if (state.isBarVisible) 1f else 0f,
            animationSpec = if (state.isBarVisible) {
                tween(durationMillis = 500, delayMillis = 500)
            } else {
                tween(durationMillis = 500)
            },
            label = "mainTabBarBlurAlpha",
        )
        // A separate, faster 220 ms fade for concealing the bar. It is multiplied with the blur
        // alpha below.
        val tabBarConcealAlpha by animateFloatAsState(
            targetValue = if (state.isBarConcealed) 0f else 1f,
            animationSpec = tween(
                durationMillis = 220,
                easing = FastOutSlowInEasing,
            ),
            label = "mainTabBarConcealAlpha",
        )

        // Blurred backdrop behind the tab bar, faded together with the bar.
        if (tabBarBlurAlpha > 0f && tabBarConcealAlpha > 0f) {
            // The backdrop is composed only while both alphas are above zero, so it leaves the
            // tree once fully faded. Midway through a conceal, 1 × 0.5 gives alpha 0.5.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(tabBarClearance)
                    .graphicsLayer { alpha = tabBarBlurAlpha * tabBarConcealAlpha }
                    .hazeEffect(state = hazeState) {
                        blurRadius = 6.dp
                        noiseFactor = 0f
                    },
            )
        }

        // The bar is shown only when visible and not concealed. The exit length follows
        // isBarConcealed: 220 ms matches the conceal fade, and 500 ms matches the backdrop's hide
        // fade.
        AnimatedVisibility(
            visible = state.isBarVisible && !state.isBarConcealed,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth(),
            enter = fadeIn(
                if (state.isBarConcealed) {
                    tween(durationMillis = 220, easing = FastOutSlowInEasing)
                } else {
                    tween(durationMillis = 500, delayMillis = 500)
                },
            ),
            exit = fadeOut(tween(durationMillis = if (state.isBarConcealed) 220 else 500)),
        ) {
            // The trailing lambda is the icon slot, called with each tab and its plain icon.
            MainTabBar(
                tabs = tabs,
                selectedTab = selectedTab,
                onTabSelected = onTabSelected,
                isDark = LocalDarkTheme.current,
                enabled = isBarEnabled,
            ) { tab, plainIcon ->
                val icon: @Composable () -> Unit =
                    if (tab == MainTab.Journey && state.showsJourneyBadge) {
                        {
                            // Adds the new badge at the icon's top-right, offset 22 dp right and
                            // 12 dp up, only for Journey while showsJourneyBadge is set.
                            Box {
                                plainIcon()
                                newBadge(
                                    Modifier
                                        .align(Alignment.TopEnd)
                                        .offset(x = 22.dp, y = (-12).dp),
                                )
                            }
                        }
                    } else {
                        plainIcon
                    }

                // Takes the first item for this tab. Tabs with no item just draw the icon with no
                // tooltip.
                val item = tabItems.firstOrNull { it.tab == tab }
                if (item == null) {
                    icon()
                } else {
                    // Wraps the icon in the item's tooltip state, with the tooltip anchored above
                    // the icon's centre.
                    item.state.wrapTooltip(icon = icon) {
                        tooltip(
                            {
                                tooltipContent(item.description, Modifier.fillMaxWidth(), item.title)
                            },
                            anchor = AnchorPosition.TopCenter,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Resolves the tooltip strings and returns tooltip items for the Topics and Practice tabs, tied to
 * the holder's categories and practice tooltip states. The category label is formatted into the
 * Topics description. The list is rebuilt only when the holder or that description changes, so a
 * change to any other string alone keeps the earlier list.
 */
@Composable
internal fun rememberMainTabTooltips(bottomBarState: TooltipStateHolder): List<MainTabItem> {
    val categoryName = stringResource(DeviceUtils.getLabelResource(true))
    val topicsTitle = stringResource(StringRes.topicsTooltipTitle)
    val topicsDescription = stringResource(StringRes.topicsTooltipDescription, categoryName)
    val practiceTitle = stringResource(StringRes.practiceTooltipTitle)
    val practiceDescription = stringResource(StringRes.practiceTooltipDescription)
    return remember(bottomBarState, topicsDescription) {
        listOf(
            MainTabItem(MainTab.Topics, bottomBarState.categoriesTooltipState, topicsTitle, topicsDescription),
            MainTabItem(MainTab.Practice, bottomBarState.practiceTooltipState, practiceTitle, practiceDescription),
        )
    }
}
