/*
 * Builds a ThemesViewModel whose SavedStateHandle is filled in advance with the widget, quote,
 * practice configuration, transition type, wallpaper and screen saver given to the factory.
 */
package app.themes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.utils.AppConstants
import app.utils.SwipeDirection
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.ScreenSaver
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.Widget

class ThemeDetailViewModelFactory(
    private val widget: Widget?,
    private val userQuote: UserQuote?,
    private val practiceConfiguration: PracticeConfiguration?,
    private val transitionType: SwipeDirection,
    private val wallpaper: Wallpaper?,
    private val screenSaver: ScreenSaver?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // createSavedStateHandle needs the extras to carry the saved-state and view-model-store
        // owners, as the default extras from an activity, fragment or navigation entry do; null
        // arguments are stored as null under their keys.
        val savedStateHandle = extras.createSavedStateHandle().apply {
            set(AppConstants.EXTRA_WIDGET, widget)
            set(AppConstants.EXTRA_QUOTE, userQuote)
            set(AppConstants.EXTRA_PRACTICE_CONFIGURATION, practiceConfiguration)
            set(AppConstants.EXTRA_TRANSITION_TYPE, transitionType)
            set(AppConstants.EXTRA_WALLPAPER, wallpaper)
            set(AppConstants.EXTRA_SCREEN_SAVER, screenSaver)
        }

        // Returns a ThemesViewModel for any requested class, cast to T.
        return ThemesViewModel(savedStateHandle) as T
    }
}
