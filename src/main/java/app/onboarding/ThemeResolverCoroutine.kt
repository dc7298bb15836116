package app.onboarding

import androidx.compose.runtime.MutableState
import app.onboarding2.OnboardingThemesPrefetcher
import app.themes.DefaultThemes
import app.utils.logFailure
import app.view.components.OnboardingAbTestOrder
import app.view.components.OnboardingScreen
import com.velmerel.managers.AppContextHolder
import com.velmerel.view.onboarding.OnboardingData
import kotlinx.coroutines.CoroutineScope

/**
 * Resuelve el tema elegido, lo descarga si hace falta y avanza el orden.
 */
internal class ThemeResolverCoroutine(
    private val order: OnboardingAbTestOrder,
    private val state: MutableState<OnboardingData>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var theme = state.value.theme

        // Resolver el tema final: si el tema seleccionado no está disponible, usar el de por defecto.
        theme = if (theme.isNotEmpty() && OnboardingThemesPrefetcher.isAvailable(theme)) {
            theme
        } else {
            getThemeName()
        }

        // Descargar el tema final si todavía no está descargado.
        if (theme.isNotEmpty() && !OnboardingThemesPrefetcher.isDownloaded(theme)) {
            // A failed copy is only logged. The resolved theme is still stored and the flow
            // continues.
            runCatching { AppContextHolder.themesRepository.copyThemeToDisk(theme) }.logFailure()
        }

        // Actualizar el estado con el tema resuelto.
        state.value = state.value.copy(theme = theme)

        // Advances while the themes screen is still in the order, and removes it only after that.
        // The state already holds the resolved theme at this point.
        order.goNext()

        // Quitar la pantalla de temas del orden.
        order.removeScreen(OnboardingScreen.themes)
    }

    /** The default theme, used when the chosen one is unavailable. */
    private fun getThemeName(): String = DefaultThemes.INSTANCE.defaultDeck.id
}
