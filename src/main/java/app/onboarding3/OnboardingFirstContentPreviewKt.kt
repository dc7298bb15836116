/*
 * Shows a quote on its theme's background during onboarding, with a continue button beneath it.
 * The public screen gets a view model keyed by instanceKey and collects its UI state. It passes
 * the quote and theme down, along with a continue callback that the view model gates. The private
 * content draws the background, a scrollable quote area filling the leftover height, and the
 * button. The quote and button animate in only once the screen has appeared and both quote and
 * theme are present.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.onboardingCtaEntrance
import app.resources.StringRes
import app.quote.model.ThemeDetail
import app.quote.model.getColor
import app.theme.AppTheme
import app.theme.LocalThemeColors
import app.theme.surfaceFor
import app.utils.isDark
import app.utils.toLongColor
import app.view.components.primaryButton
import components.themeBackgroundSimple as ThemeBackgroundSimple
import app.view.components.ThemeComponents.Companion.ThemeText
import com.velmerel.model.Quote
import com.velmerel.view.onboarding.OnboardingData

@Composable
fun OnboardingFirstContentPreviewScreen(
    themeSelected: String,
    onboardingData: OnboardingData,
    instanceKey: String,
    onContinue: () -> Unit,
) {
    // The key includes instanceKey, so each key value gets its own view model. The initializer
    // runs only when none exists yet for that key, so later themeSelected or onboardingData values
    // do not reach an existing instance.
    val vm: FirstContentPreviewViewModel = viewModel(
        key = "firstContentPreview#$instanceKey",
        factory = viewModelFactory {
            initializer { FirstContentPreviewViewModel(themeSelected, onboardingData) }
        },
    )
    // Keyed on vm, this runs when the screen enters composition and again whenever a different
    // view model instance is returned.
    androidx.compose.runtime.LaunchedEffect(vm) { vm.resetContinueClicked() }
    val uiState by vm.uiState.collectAsStateWithLifecycle()
    // Remembered per vm and onContinue, so the lambda is rebuilt only when either changes. The
    // caller's onContinue fires only when vm.tryContinue() returns true.
    val onContinueWhenReady = remember(vm, onContinue) {
        {
            if (vm.tryContinue()) onContinue()
        }
    }
    OnboardingFirstContentPreviewContent(
        quote = uiState.quote,
        theme = uiState.theme,
        onContinue = onContinueWhenReady,
    )
}

@Composable
private fun OnboardingFirstContentPreviewContent(
    quote: Quote?,
    theme: ThemeDetail?,
    onContinue: () -> Unit,
) {
    val onboardingContext = LocalContext.current
    val previewColors = theme?.let {
        // The result is null when theme is null, and the button then falls back to
        // AppTheme.colorScheme. A theme color whose ARGB value counts as dark makes the isDark
        // argument false.
        surfaceFor(isDark = !Color(it.getColor().toLongColor(onboardingContext).toULong()).toArgb().isDark())
    }

    // La cita y el CTA se revelan cuando la pantalla ya apareció y hay cita y tema;
    // en modo inspección arrancan revelados.
    val appeared = rememberOnboardingAppeared()
    val inspectionMode = LocalInspectionMode.current
    // This is remembered without keys, so inspectionMode is read only once. The code only ever
    // sets the value to true, so the content never hides again.
    val contentRevealed = remember { mutableStateOf(inspectionMode) }
    val quoteIsReady = quote != null && theme != null
    // The effect restarts when either key changes. If the quote later turns null, contentRevealed
    // stays true.
    androidx.compose.runtime.LaunchedEffect(appeared, quoteIsReady) {
        if (appeared && quoteIsReady) {
            contentRevealed.value = true
        }
    }

    Box(Modifier.fillMaxSize()) {
        // Without a theme no background is drawn, and the quote is not shown either.
        theme?.let {
            ThemeBackgroundSimple(theme = it, modifier = Modifier.fillMaxSize().onboardingIllustrationReveal(appeared))
        }

        Column(
            modifier = Modifier.fillMaxSize().align(Alignment.BottomCenter).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives this box all height left after the spacer and button.
            // verticalScroll lets a long quote scroll inside it instead of pushing the button off
            // screen.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                if (quote != null && theme != null) {
                    ThemeText(
                        quote = quote,
                        theme = theme,
                        modifier = Modifier.fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 12.dp)
                            .testTag("onb_first_content_preview_quote")
                            .onboardingCascadeIn(contentRevealed.value, 0, 2),
                    )
                }
            }
            Spacer(Modifier.height(24.dp))

            CompositionLocalProvider(LocalThemeColors provides (previewColors ?: AppTheme.colorScheme)) {
                // The index 2 matches the last argument given to the quote's cascade.
                // ContinueButton derives 1 and 2 from it for its entrance.
                ContinueButton(quote, 2, onContinue, contentRevealed)
            }
        }
    }
}

@Composable
private fun ContinueButton(quote: Quote?, index: Int, onContinue: () -> Unit, contentRevealed: androidx.compose.runtime.MutableState<Boolean>) {
    // The button is enabled by the quote alone, so it can be tapped even while theme is still
    // null.
    primaryButton(
        text = stringResource(StringRes.continue_button),
        // Entra cuando el contenido ya está revelado; se habilita solo con cita.
        modifier = Modifier.fillMaxWidth()
            .testTag("onboarding.firstContentPreview.continue")
            .onboardingCtaEntrance(contentRevealed.value, index - 1, index, quote != null),
        enabled = quote != null,
    ) { onContinue() }
}
