/*
 * Shows an onboarding screen that loads a theme by id and, once it is loaded, draws that theme's
 * background and a styled quote that greets the stored username, with a continue button at the
 * bottom. The theme loads asynchronously, so the first compositions see a null theme. Until then
 * the background and quote are skipped, and the button uses the app's color scheme. After loading,
 * the theme's color sets the surface colors given to the button. A tap on the button logs an
 * analytics event and then calls onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.UsernameStore
import app.resources.R
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import app.view.components.primaryButton
import components.themeBackgroundSimple
import components.themeTextStyled
import app.theme.AppTheme
import app.theme.LocalThemeColors
import app.theme.ThemeColors
import app.theme.surfaceFor
import app.themes2.DefaultTheme
import app.quote.model.ThemeDetail
import app.quote.model.getColor
import app.utils.isDark
import app.utils.toLongColor

@Composable
fun OnboardingQuoteScreen(
    currentTheme: String? = DefaultTheme.defaultTheme.id,
    onContinue: () -> Unit
) {
    // produceState starts at null and recomposes when value is assigned; with no keys, a later
    // change to currentTheme does not restart the load.
    val quote by produceState<ThemeDetail?>(null) {
        val repository = AppContextHolder.themesRepository
        // Copy the theme to disk when it is not available yet, then read it again
        val themeId = currentTheme ?: DefaultTheme.defaultTheme.id
        // If the first lookup returns null, the theme is copied to disk and looked up again; if
        // that retry also returns null, quote stays null and the fallback layout remains.
        val themes=repository.getThemeById(themeId) ?: run {
            repository.copyThemeToDisk(themeId)
            repository.getThemeById(themeId)

        }
        value = themes
    }

    // The theme color is converted to ARGB and isDark is negated before surfaceFor, so a dark
    // theme color passes false.
    val context = LocalContext.current
    // Falls back to the app colors while the theme is not loaded
    val colorScheme: ThemeColors = quote?.let { q ->
        surfaceFor(!Color(q.getColor().toLongColor(context).toULong()).toArgb().isDark())
    } ?: AppTheme.colorScheme

    // The username is read once when first composed; remember keeps that value, so later changes
    // to the store are not shown here.
    val username = remember { mutableStateOf(UsernameStore.getStoredUsername()) }
    // This single flag drives the reveal, cascade and entrance modifiers below, so all three
    // animate from the same moment.
    val appeared = rememberOnboardingAppeared()

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        quote?.let {
            themeBackgroundSimple(
                theme = it,
                modifier = Modifier
                    .fillMaxSize()
                    .onboardingIllustrationReveal(appeared)
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.BottomCenter)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the one after the quote share equal weight, which centers the quote
            // vertically in the space above the button.
            Spacer(modifier = Modifier.weight(1f))
            quote?.let {
                themeTextStyled(
                    theme = it,
                    text = getQuoteName(quoteName = username.value),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .onboardingCascadeIn(appeared, 0, 2),
                )
            }
            Spacer(modifier = Modifier.weight(1f))

            // The button passes buttonSectionIndex - 1 = 1 and 2, beside the quote's 0 and 2 in
            // the same sequence.
            val buttonSectionIndex = 2
            // Only the button sees the computed colorScheme; the background and quote are styled
            // from the theme itself.
            CompositionLocalProvider(LocalThemeColors provides colorScheme) {
                primaryButton(
                    text = stringResource(R.string.onboarding_continue),
                    modifier = Modifier
                        .fillMaxWidth()
                        .onboardingCtaEntrance(appeared, buttonSectionIndex - 1, buttonSectionIndex),
                    onClick = {
                        AnalyticsManager.trackContinueButtonTapped("Onboarding Quote Screen - Continue Button Tapped")
                        onContinue()
                    },
                )
            }
        }
    }
}

/**
 * Both null and empty names use the plain placeholder, and any other string is substituted into
 * the name format.
 */
@Composable
fun getQuoteName(quoteName: String?):String=
    if (quoteName.isNullOrEmpty()) stringResource(R.string.onboarding_quote_placeholder) else stringResource(R.string.onboarding_quote_placeholder_name, quoteName)
