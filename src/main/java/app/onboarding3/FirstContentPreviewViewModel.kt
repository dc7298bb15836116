/*
 * Drives the onboarding screen that previews a first quote in a chosen theme. On creation, two
 * independent coroutines run: one resolves the theme, and the other loads a preview quote, fills
 * in a username placeholder if one is missing, publishes the quote, saves its id and logs a view
 * event. uiState may receive the theme and the quote in either order. tryContinue accepts only one
 * tap, and only once a quote is present, until resetContinueClicked is called.
 */
package app.onboarding3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.toPlaceholder
import app.onboarding2.QuotePreviewManager
import app.quote.model.ThemeDetail
import app.quotes2.hasPlaceholder
import app.themes2.DefaultTheme
import app.utils.logErrorIfFailure
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.UsernameStore
import com.velmerel.model.Quote
import com.velmerel.view.onboarding.OnboardingData
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FirstContentPreviewViewModel(
    private val themeId: String,
    private val onboardingData: OnboardingData,
    private val quoteManager: QuotePreviewManager = QuotePreviewManager
) : ViewModel() {

    data class UiState(
        val quote: Quote? = null,
        val theme: ThemeDetail? = null,
        val isFallback: Boolean = false
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    /**
     * Set by tryContinue so that repeated taps return true only once, and cleared by
     * resetContinueClicked.
     */
    private var continueClicked = false
    private var quoteText = ""

    init {
        // Load theme
        viewModelScope.launch {
            val theme = fetchTheme()
            _uiState.update { state -> state.copy(theme = theme) }
        }

        // Load quote preview
        viewModelScope.launch {
            quoteManager.ensureStarted(onboardingData)
            val result = quoteManager.loadPreview()
            val textQuote = QuoteHelper.toQuote(result.quote)
            // Plain text kept for the analytics parameters; it is empty when the converted quote
            // has no text.
            quoteText = textQuote.text ?: ""
            var finalQuote = result.quote
            // Fills the placeholder only when the quote text contains one and none was supplied,
            // so any existing placeholders are kept.
            if (finalQuote.quote.hasPlaceholder() && finalQuote.placeholder.isEmpty()) {
                val finalUsername = UsernameStore.usernameOrEmpty
                finalQuote = finalQuote.copy(placeholder = listOfNotNull(toPlaceholder(finalUsername)))
            }
            _uiState.update { state ->
                state.copy(quote = QuoteHelper.toQuote(finalQuote), isFallback = result.isFallback)
            }
            // Saves the id from the loaded quote; the copy above changes only the placeholder, so
            // the id is the same.
            quoteManager.saveShownQuoteId(result.quote.id)

            // Runs after the state update so that the Outcome parameter reads the isFallback value
            // that was just set.
            AnalyticsManager.registerAction("Onboarding First Content Preview Screen - Viewed", buildAnalyticsParams())
        }
    }

    fun tryContinue(): Boolean {
        // Returns false while the quote is still loading, or after an earlier tap was accepted.
        return if (_uiState.value.quote != null && !continueClicked) {
            continueClicked = true
            AnalyticsManager.registerAction(
                "Onboarding First Content Preview Screen - Continue Button Tapped",
                mapOf("Quote" to quoteText)
            )
            true
        } else {
            false
        }
    }

    /**
     * Resets the click flag so the user can tap continue again.
     */
    fun resetContinueClicked() {
        continueClicked = false
    }

    private fun buildAnalyticsParams(): Map<String, String> {
        return mapOf(
            "Outcome" to if (_uiState.value.isFallback) "Fallback" else "Personalized",
            "Quote" to quoteText
        )
    }

    private suspend fun fetchTheme(): ThemeDetail {
        // An empty themeId selects the default theme's id.
        val id = themeId.ifEmpty { DefaultTheme.theme().id }
        // If the theme isn't found, copy it to disk and look it up again
        val theme = runCatching {
            AppContextProvider.themesRepository.run {
                getThemeById(id) ?: run {
                    copyThemeToDisk(id)
                    getThemeById(id)
                }
            }
        }.logErrorIfFailure().getOrNull()
        // Any failure, or a theme still missing after the copy, yields the default theme, so the
        // loaded theme is never null.
        return theme ?: DefaultTheme.theme()
    }
}
