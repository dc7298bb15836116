/*
 * Lets the user pick an onboarding wallpaper in a three-column grid, or choose no wallpaper, and
 * then continue. The wallpaper and theme lists are loaded once from the app state. The local
 * `selected` state drives item highlighting, and the continue handler reads it. A non-null pick
 * becomes a Wallpaper plus its matching theme and is passed through the delayed selection helper.
 * A null pick calls onContinue straight away. Each element gets a cascade slot out of `totalItems`
 * so the entrance animations are ordered.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.verticalAlignment
import app.resources.StringRes
import app.view.components.onboardingEmptyWallpaper
import app.view.components.onboardingWallpaperPickerItem
import app.view.components.primaryButton
import app.view.components.rememberRunAsync
import com.velmerel.managers.AppContextHolder
import app.quote.model.ThemeSelection
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperType
import com.velmerel.model.themes.Theme3
import app.onboarding.WallpaperItem as WallpaperOption

@Composable
fun OnboardingWallpapersScreen(
    selectedId: String,
    onContinue: (Wallpaper?, Theme3?) -> Unit
) {
    val wallpapers = remember { AppContextHolder.appState().onboardingWallpapers() }
    val themes = remember { AppContextHolder.appState().onboardingThemes() }
    val initial = remember(selectedId, wallpapers) {
        // Falls back to the first wallpaper when `selectedId` matches none, so the wallpaper list
        // must not be empty; `first()` throws on an empty list.
        wallpapers.firstOrNull { it.id == selectedId } ?: wallpapers.first()
    }
    // Remembered without keys, so `initial` only seeds the first composition and the user's later
    // picks survive recomposition. Null stands for the empty-wallpaper option.
    var selected by remember { mutableStateOf<WallpaperOption?>(initial) }
    val continueSelection = rememberBlockingDelayedSelection(
        initial
    )
    val appeared = rememberOnboardingAppeared()
    // With 6 wallpapers, this gives 10 slots: wallpapers use slots 2 to 7, the empty option uses 8
    // and the button uses 9.
    val totalItems = wallpapers.size + 4 // cascade slots: header, wallpapers, empty option, button
    Column(modifier = paddedModifier, horizontalAlignment = verticalAlignment) {
        AnimatedOnboardingHeader(appeared, stringResource(StringRes.wallpapersTitle), stringResource(
            StringRes.wallpapersSubtitle), totalItems)
        LazyVerticalGrid(columns = GridCells.Fixed(3), modifier = Modifier.fillMaxWidth().weight(1f), contentPadding = PaddingValues(vertical = 24.dp), verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Bottom), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            itemsIndexed(wallpapers) { index, wallpaper ->
                Box(modifier = Modifier.onboardingCascadeIn(appeared, 2 + index, totalItems)) {
                    val isSelected = wallpaper == selected
                    // Keyed on the wallpaper, so each item keeps the same click lambda across
                    // recompositions.
                    val handleClick = remember(wallpaper) { { selected = wallpaper } }
                    onboardingWallpaperPickerItem(wallpaper = wallpaper, selected = isSelected, onClick = handleClick)
                }
            }
            item {
                Box(modifier = Modifier.onboardingCascadeIn(appeared, 2 + wallpapers.size, totalItems)) {
                    onboardingEmptyWallpaper(selected = selected == null, onClick = { selected = null })
                }
            }
        }
        val handleContinue = rememberRunAsync {
            // Copies the state into a local so the null check smart-casts it and the value stays
            // fixed for this run.
            val currentSelection = selected
            if (currentSelection != null) {
                // The theme is null when no onboarding theme has this `themeId`.
                val theme = themes.firstOrNull { it.id == currentSelection.themeId }
                // Applies the single picked wallpaper id to both the home and lock screens.
                val wallpaper = Wallpaper(wallpapers = ThemeSelection.Single(currentSelection.wallpaperId), type = WallpaperType.HomeAndLock)
                // onContinue runs only in this callback, after the helper's delay, whereas the
                // empty choice continues at once.
                continueSelection.emitAfterDelay(currentSelection) {
                    onContinue(wallpaper, theme)
                }
            } else {
                onContinue(null, null)
            }
        }
        primaryButton(text = stringResource(StringRes.wallpapersContinue), modifier = Modifier
            .fillMaxWidth()
            .onboardingCtaEntrance(appeared, wallpapers.size + 3, totalItems), onClick = handleContinue)
    }
}
