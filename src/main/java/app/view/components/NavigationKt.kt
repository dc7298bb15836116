/*
 * Draws the main bottom tab bar, with one item per tab. When isDark flips, its container, content
 * and indicator colors fade between the theme's light and dark sets. It also holds the bar's
 * clearance value. mainTabClearance adds the bar's fixed height to the system navigation inset, so
 * content can stay clear of both. buildNavigation is a small helper that configures a
 * NavigationBuilder through a receiver lambda.
 */
package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.main.MainTab
import app.main.title
import app.theme.AppTheme

/**
 * Reads as 0.dp wherever no enclosing provider sets a value.
 */
val TabBarClearanceLocal = compositionLocalOf { 0.dp }

/**
 * Used only inside mainTabClearance; the NavigationBar's own height is not set from it here. With
 * a 24.dp navigation inset, the clearance comes to 104.dp.
 */
private val TabBarHeight = 80.dp

@Composable
fun MainTabBar(
    tabs: List<MainTab>,
    selectedTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
    isDark: Boolean = false,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showLabels: Boolean = true,
    navigationIcon: @Composable (MainTab, @Composable () -> Unit) -> Unit = { _, icon -> icon() }
) {
    // One shared spec for all three colors, so they change together over 600 ms at a constant
    // rate.
    val colorAnimation = tween<Color>(durationMillis = 600, easing = LinearEasing)
    val containerColor by animateColorAsState(
        if (isDark) AppTheme.colorScheme.tabBarContainerDark else AppTheme.colorScheme.tabBarContainerLight,
        colorAnimation
    )
    val contentColor by animateColorAsState(
        if (isDark) AppTheme.colorScheme.tabBarContentDark else AppTheme.colorScheme.tabBarContentLight,
        colorAnimation
    )
    val indicatorColor by animateColorAsState(
        if (isDark) AppTheme.colorScheme.tabBarIndicatorDark else AppTheme.colorScheme.tabBarIndicatorLight,
        colorAnimation
    )

    NavigationBar(
        modifier = modifier.fillMaxWidth(),
        containerColor = containerColor,
        contentColor = contentColor
    ) {
        // A tab counts as selected by equality with selectedTab. If selectedTab is not in the
        // list, no item is highlighted.
        tabs.forEach { tab ->
            val selected = tab == selectedTab
            // Selected and unselected items both use contentColor for icon and text, so only the
            // indicator color shows which tab is selected. The test tag comes from each tab's
            // tabbarId.
            NavigationBarItem(
                selected = selected,
                onClick = { onTabSelected(tab) },
                enabled = enabled,
                icon = {
                    navigationIcon(tab) {
                        // The icon has a description only when the label is hidden; otherwise
                        // the label already names the tab.
                        Icon(
                            painter = painterResource(tab.iconRes),
                            contentDescription = if (showLabels) null else tab.title(),
                            modifier = Modifier.size(24.dp),
                            tint = contentColor
                        )
                    }
                },
                modifier = Modifier.testTag(tab.tabbarId),
                label = if (!showLabels) null else {
                    {
                    // Built only when showLabels is true. Otherwise the label is null, and
                    // alwaysShowLabel is false as well.
                    Text(
                        text = tab.title(),
                        color = contentColor,
                        maxLines = 1,
                        style = AppTheme.typography.label
                    )
                    }
                },
                alwaysShowLabel = showLabels,
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = contentColor,
                    selectedTextColor = contentColor,
                    indicatorColor = indicatorColor,
                    unselectedIconColor = contentColor,
                    unselectedTextColor = contentColor
                )
            )
        }
    }
}

/**
 * Each call makes a new builder, runs the lambda with it as receiver, then returns that same
 * builder.
 */
fun buildNavigation(func: NavigationBuilder.() -> Unit): NavigationBuilder {
    val builder = NavigationBuilder()
    builder.func()
    return builder
}

// Height of the tab bar plus the bottom navigation bar inset
@Composable
fun mainTabClearance(): Dp =
    TabBarHeight + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
