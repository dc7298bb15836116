/*
 * Shows an onboarding step where the user previews a wallpaper theme behind a sample quote and
 * chooses whether the quote is included. Two pieces of remembered state drive the screen: a
 * Boolean for quote visibility, seeded from the incoming Wallpaper, and a ThemeDetail for the
 * preview. The preview starts on the default theme, and a launched effect replaces it once the
 * chosen theme is looked up in the theme repository. The preview reads the theme state to draw its
 * background and quote text, while the toggle row writes the visibility flag that fades the quote
 * in or out. Pressing continue copies the Wallpaper with the current flag and passes it to
 * onContinue.
 */
package app.onboarding3

import app.onboarding.AnimatedOnboardingHeader
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Wallpaper
import com.velmerel.model.themes.Theme3
import components.appSwitch
import app.view.components.primaryButton
import app.view.components.tableRow
import components.themeBackgroundSimple
import components.themeQuoteBackground
import components.themeTextStyled
import extensions.quoteBackground
import extensions.quoteBackgroundStyle
import app.quote.model.ThemeDetail
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.verticalAlignment
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme
import app.themes2.DefaultTheme

@Composable
fun WallpapersConfigScreen(
    wallpaper: Wallpaper,
    theme: Theme3?,
    onContinue: (Wallpaper) -> Unit,
) {
    // Seeded once from the wallpaper; since remember has no key, a later wallpaper argument with a
    // different includeQuote does not reset what the user has toggled.
    val quoteVisible = remember { mutableStateOf(wallpaper.includeQuote) }
    // Holds the default theme until the effect below swaps in the looked-up theme, so the preview
    // always has something to draw.
    val selectedItem =
        remember { mutableStateOf(DefaultTheme.get()) }
    // Used as the effect key, so the lookup reruns only when the theme's key changes, not on every
    // recomposition.
    val themeKey = theme?.key()
    // Loads the chosen theme and falls back to the default one when it is not found
    LaunchedEffect(themeKey) {
        // A null theme ends the effect at once, leaving the preview on the default theme.
        val key = theme?.key() ?: return@LaunchedEffect
        val repository = AppContextHolder.themeRepository()
        // The copy call runs before getThemeById, so the lookup happens only after it.
        repository.copyThemeToDisk(key)
        val detail = repository.getThemeById(key)
        selectWallpaper(selectedItem, detail ?: DefaultTheme.get())
    }

    // One shared appearance flag drives the header, illustration, toggle row and button entrance
    // modifiers, so they animate in together.
    val appeared = rememberOnboardingAppeared()
    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        // Only this inner column scrolls; the toggle row and button sit outside it in the outer
        // column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AnimatedOnboardingHeader(
                appeared,
                stringResource(StringRes.onboarding_wallpapers_title),
                stringResource(StringRes.onboarding_wallpapers_subtitle),
                4,
            )

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.onboardingIllustrationReveal(appeared),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = painterResource(StringIds.icon_onboarding_wallpapers),
                        contentDescription = "",
                        modifier = Modifier
                            .height(400.dp)
                            .width(290.dp),
                    )

                    // Insets the preview inside the 400 by 290 dp illustration: 290 minus 22 and
                    // 22 leaves 246 dp of width, and 370 minus 52 and 12 leaves 306 dp of height,
                    // with rounded clipping on that area.
                    Box(
                        modifier = Modifier
                            .height(370.dp)
                            .width(290.dp)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The 250 by 370 dp size asked for here is capped by the 246 by 306 dp
                        // space the parent box leaves.
                        themeBackgroundSimple(
                            theme = selectedItem.getSelectedItem(),
                            modifier = Modifier
                                .height(370.dp)
                                .width(250.dp),
                        )

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 24.dp),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            Image(
                                painter = painterResource(StringIds.icon_onboarding_arrow_small),
                                contentDescription = "",
                                modifier = Modifier.height(50.dp)
                            )
                        }

                        // Fades between 0 and 1 over 300 ms; the quote keeps its layout while
                        // hidden, so the preview does not shift when the switch flips.
                        val quoteAlpha by animateFloatAsState(
                            targetValue = if (quoteVisible.isQuoteVisible()) 1f else 0f,
                            animationSpec = tween(durationMillis = 300),
                            label = "quoteAlpha"
                        )

                        // A null quote background draws the styled text straight on the theme; any
                        // other value wraps the same text in that background and its style.
                        val quoteBackground = selectedItem.getSelectedItem().quoteBackground()
                        when (quoteBackground) {
                            null -> themeTextStyled(
                                text = stringResource(StringRes.preview_quote),
                                theme = selectedItem.getSelectedItem(),
                                modifier = Modifier
                                    .alpha(quoteAlpha)
                                    .padding(horizontal = 4.dp)
                                    .fillMaxSize()
                                    .wrapContentHeight(),
                            )

                            else -> themeQuoteBackground(
                                background = quoteBackground,
                                style = selectedItem.getSelectedItem().quoteBackgroundStyle(),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .alpha(quoteAlpha),
                                padding = 4.dp,
                                content = {
                                    SelectedWallpaperLabel(selectedItem = selectedItem)
                                },
                            )
                        }
                    }
                }
            }
        }

        // Takes all leftover height, pushing the toggle row and button to the bottom of the outer
        // column.
        Spacer(modifier = Modifier.weight(1f))

        tableRow(
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCascadeIn(appeared, 2, 4),
            contentPadding = PaddingValues(horizontal = 16.dp),
            content = {
                QuoteToggleRow(quoteVisible = quoteVisible)
            }
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The entrance arguments differ from the toggle row's, so the button gets its own slot in
        // the entrance sequence.
        primaryButton(
            text = stringResource(StringRes.continue_label),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .onboardingCtaEntrance(appeared, 3, 4),
            onClick = {
                val updatedWallpaper = wallpaper.copy(
                    includeQuote = quoteVisible.isQuoteVisible(),
                )
                onContinue(updatedWallpaper)
            },
        )
    }
}

/**
 * These accessors read and write the state's value, so any composable reading them recomposes
 * after a write.
 */
private fun MutableState<Boolean>.isQuoteVisible(): Boolean = value

private fun MutableState<Boolean>.setQuoteVisible(value: Boolean) {
    this.value = value
}

private fun MutableState<ThemeDetail>.getSelectedItem(): ThemeDetail = value

private fun MutableState<ThemeDetail>.setSelectedItem(value: ThemeDetail) {
    this.value = value
}

/**
 * Only the branch with a quote background uses this label; that branch applies the fade to the
 * background box, so the label carries none itself.
 */
@Composable
private fun SelectedWallpaperLabel(
    selectedItem: MutableState<ThemeDetail>,
) {
    themeTextStyled(
        text = stringResource(StringRes.preview_quote),
        theme = selectedItem.getSelectedItem(),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Reads the same state object the preview reads, so flipping the switch here fades the preview
 * quote above.
 */
@Composable
private fun QuoteToggleRow(
    quoteVisible: MutableState<Boolean>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(StringRes.include_quote),
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.textColor(),
            style = AppTheme.typography.bodyStyle()
        )
        // Checked state comes straight from the shared flag, and each change goes through
        // toggleQuote.
        appSwitch(
            checked = quoteVisible.isQuoteVisible(),
            onCheckedChange = { quoteVisible.toggleQuote(it) },
            enabled = true,
            colors = SwitchDefaults.colors(
                checkedThumbColor = AppTheme.colorScheme.checkedThumbColor(),
                checkedTrackColor = AppTheme.colorScheme.checkedTrackColor(),
                checkedBorderColor = AppTheme.colorScheme.checkedBorderColor(),
                uncheckedThumbColor = AppTheme.colorScheme.uncheckedThumbColor(),
                uncheckedBorderColor = AppTheme.colorScheme.uncheckedBorderColor(),
                uncheckedTrackColor = AppTheme.colorScheme.uncheckedTrackColor(),
            ),
        )
    }
}

/**
 * Inverts the stored flag; the value argument from the switch is not read, so the result depends
 * only on the current state.
 */
private fun MutableState<Boolean>.toggleQuote(value: Boolean) {
    this.setQuoteVisible(!this.isQuoteVisible())
}

/**
 * Public entry that writes a new theme into the preview state; the launched effect calls it after
 * the lookup, and every preview part reading selectedItem then recomposes with that theme.
 */
fun selectWallpaper(selectedItem: MutableState<ThemeDetail>, item: ThemeDetail) {
    selectedItem.setSelectedItem(item)
}
