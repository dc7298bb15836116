/*
 * UI state for the licenses screen; it stays loading until the font list and license text arrive.
 */
package licenses

import com.velmerel.managers.FontLicense

data class OpenSourceLicensesState(
    val isLoading: Boolean = true,
    val fonts: List<FontLicense> = emptyList(),
    val licenseText: String = ""
)
