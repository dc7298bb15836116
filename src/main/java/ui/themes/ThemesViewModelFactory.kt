/*
 * Builds ThemesViewModel from a SavedStateHandle created from the creation extras. It seeds the
 * handle with the widget and practice configuration under AppConstants keys, which the view model
 * reads.
 */
package ui.themes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget
import app.utils.AppConstants

class ThemesViewModelFactory(
    private val widget: Widget?,
    private val practiceConfiguration: PracticeConfiguration?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {

        // The values are written before construction because the view model's property
        // initializers read them immediately.
        val savedStateHandle = extras.createSavedStateHandle().also {
            it[AppConstants.EXTRA_WIDGET] = widget
            it[AppConstants.EXTRA_PRACTICE_CONFIGURATION] = practiceConfiguration
        }

        return ThemesViewModel(savedStateHandle) as T
    }
}
