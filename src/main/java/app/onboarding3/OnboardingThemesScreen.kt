/*
 * Shows the onboarding theme picker and reports which theme id to continue with. The theme list
 * comes from the current skin's onboarding themes, or from the filtered catalog when the skin has
 * none. Taps in the three-column grid update a selected-theme state and log an analytics event.
 * Continue logs the choice, runs it through rememberBlockingDelayedSelection, and prefetches the
 * theme when it is neither downloaded nor the first entry; a loading dialog shows while that runs.
 * OnboardingThemesScreenContent holds no state and only lays out header, grid, footer and button
 * with staggered entrance indices.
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
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ThemesManager
import com.velmerel.model.themes.Theme3 as Theme
import com.velmerel.model.themes.ThemeMedia
import app.view.components.LoadingDialog
import components.OnboardingThemesFooter
import app.view.components.rememberRunAsync as callDefaultSmallPrimaryButton
import components.onboardingThemeItem
import app.view.components.primaryButton
import app.themes2.ThemeFilter
import app.model.MediaKind
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.verticalAlignment
import app.onboarding2.OnboardingThemesPrefetcher
import app.theme2.SkinManager
import app.utils.ContextUtils

@Composable
fun OnboardingThemesScreen(
    userTheme: String,
    onContinue: (String) -> Unit
) {
    // Remembered with no keys, so the list is built once while this composable stays in
    // composition, and later skin or catalog changes do not rebuild it; toMutableStateList returns
    // a snapshot-backed list.
    val themes = remember {
        val skinTheme = SkinManager.getSkinState().value
        val skinThemes = skinTheme?.getOnboardingThemes()?.filterIsInstance<Theme>() ?: emptyList()

        // filterIsInstance drops skin entries that are not Theme, so the catalog fallback runs
        // whenever none remain, with the device flag passed to the filter.
        val initialThemes = skinThemes.ifEmpty {
            ThemeFilter.applyFilter(ThemesManager.getCatalog().getThemes(true), ContextUtils.isDeviceFlagSet())
        }.toMutableStateList()

        // Fixed first theme for the listed services
        if (ContextUtils.isDeviceFlagSet() && "facts" in listOf("iam", "vocabulary", "silbo")) {
            val fixedTheme = if ("facts" in listOf("iam")) {
                Theme(
                    "37dc038d-0b28-4927-87fb-896474a0190a",
                    "iamdefaultdark",
                    "#443635",
                    isAvailableForFree = true,
                    isNew = false,
                    cover = ThemeMedia(
                        MediaKind.image,
                        "https://cdn.example/images/image_western_iam_Iamdefaultdark_thumbnail.jpg"
                    )
                )
            } else {
                Theme(
                    "65dfa04a-e5e5-45f7-9a89-13f0e6797408",
                    "defaultdarkvoc",
                    "#262626",
                    isAvailableForFree = true,
                    isNew = false,
                    cover = ThemeMedia(
                        MediaKind.image,
                        "https://cdn.example/images/image_western_abcd_defaultdarkvoc_thumbnail.jpg"
                    )
                )
            }
            if (initialThemes.isNotEmpty()) {
                initialThemes[0] = fixedTheme
            } else {
                initialThemes.add(0, fixedTheme)
            }
        }

        initialThemes
    }

    // Starts on the theme whose id equals userTheme, else the first theme; first() throws on an
    // empty list, so at least one theme is required.
    var selectedTheme by remember {
        mutableStateOf(
            themes.firstOrNull { it.id == userTheme } ?: themes.first()
        )
    }

    // Seeded with the same initial theme as selectedTheme, but this is a separate object that is
    // only fed on Continue.
    val selection = rememberBlockingDelayedSelection(
        themes.firstOrNull { it.id == userTheme } ?: themes.first()
    )

    var processing by remember { mutableStateOf(false) }

    // Keyed on selection and onContinue only; selectedTheme is read through its state delegate
    // when the action runs, so the latest tap is used.
    val onContinueAction: suspend () -> Unit = remember(selection, onContinue) {
        suspend action@{
            AnalyticsManager.trackEvent(
                "Onboarding Theme - Continue Button Tapped",
                mapOf(
                    "Theme" to selectedTheme.name,
                    "Position" to themes.indexOf(selectedTheme)
                )
            )

            // Stays null unless emitAfterDelay invokes the callback; in that case the action
            // returns without calling onContinue.
            var resolved: Theme? = null
            selection.emitAfterDelay(selectedTheme) { resolved = it }

            val themeToUse = resolved ?: return@action

            // The first theme never needs a prefetch. Example: picking a not-yet-downloaded third
            // theme leads to the prefetch branch; true continues with its id, false continues with
            // the first theme's id.
            if (OnboardingThemesPrefetcher.isDownloaded(themeToUse.id) || themeToUse == themes.first()) {
                onContinue(themeToUse.id)
            } else {
                // Raising this flag recomposes the screen and shows the loading dialog for as long
                // as the suspending prefetch runs.
                processing = true

                val response = OnboardingThemesPrefetcher.prefetch(themeToUse.id)

                processing = false

                if (response) {
                    onContinue(themeToUse.id)
                } else {
                    onContinue(themes.first().id)
                }
            }
        }
    }

    // Shown in addition to the screen content, not instead of it.
    if (processing) {
        LoadingDialog(message = stringResource(R.string.loading_message))
    }

    // Rebuilt on each recomposition; Position is the theme's index in the remembered list, found
    // with indexOf.
    val onThemeSelected: (Theme) -> Unit = { theme ->
        selectedTheme = theme
        AnalyticsManager.trackEvent(
            "Onboarding Theme - Theme Option Selected",
            mapOf(
                "Theme" to theme.name,
                "Position" to themes.indexOf(theme)
            )
        )
    }

    // callDefaultSmallPrimaryButton turns the suspend action into the plain () -> Unit that the
    // content expects.
    OnboardingThemesScreenContent(
        themes = themes,
        selectedTheme = selectedTheme,
        onThemeSelected = onThemeSelected,
        onContinue = callDefaultSmallPrimaryButton(onContinueAction)
    )
}

@Composable
fun OnboardingThemesScreenContent(
    themes: List<Theme>,
    selectedTheme: Theme,
    onThemeSelected: (Theme) -> Unit,
    onContinue: () -> Unit
) {
    val themesAppeared = rememberOnboardingAppeared()
    // Cascade order: two header slots, the themes, then footer and button
    val totalItems = themes.size + 3

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            themesAppeared,
            stringResource(R.string.onboarding_themes_title),
            stringResource(R.string.onboarding_themes_description),
            totalItems
        )

        // weight(1f) gives the grid the height left in the column, keeping the footer and button
        // below it.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Top),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            itemsIndexed(themes) { index, theme ->
                val isSelected = theme == selectedTheme

                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        themesAppeared,
                        2 + index,
                        totalItems
                    )
                ) {
                    onboardingThemeItem(
                        theme = theme,
                        isSelected = isSelected,
                        onSelect = { onThemeSelected(theme) }
                    )
                }
            }
        }

        // Footer and button share the last index (themes.size + 2), so they enter together.
        OnboardingThemesFooter(
            Modifier.onboardingCascadeIn(
                themesAppeared,
                themes.size + 2,
                totalItems
            )
        )

        // Uses the separate CTA entrance modifier rather than onboardingCascadeIn, with the same
        // index as the footer.
        primaryButton(
            text = stringResource(R.string.onboarding_themes_continue),
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                themesAppeared,
                themes.size + 2,
                totalItems
            ),
            onClick = onContinue
        )
    }
}
