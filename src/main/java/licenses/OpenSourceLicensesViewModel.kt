/*
 * Loads the font licenses and the OFL text once on creation. It then replaces the loading state
 * with both in a single assignment.
 */
package licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.FontLicenseManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class OpenSourceLicensesViewModel : ViewModel() {

    private val state = MutableStateFlow(OpenSourceLicensesState())
    val uiState = state.asStateFlow()

    init {
        viewModelScope.launch {
            val fonts = FontLicenseManager.loadFontLicenses()
            val licenseText = FontLicenseManager.loadOflText()

            // Set only after both loads finish, so isLoading flips once and partial data is never
            // shown.
            state.value = OpenSourceLicensesState(
                isLoading = false,
                fonts = fonts,
                licenseText = licenseText
            )
        }
    }
}
