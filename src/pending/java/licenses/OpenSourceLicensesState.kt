package licenses

/**
 * Initial state: loading, no fonts and empty text until the load completes.
 */
data class OpenSourceLicensesState(
    val isLoading: Boolean = true,
    val fonts: List<FontLicenseEntry> = emptyList(),
    val licenseText: String = ""
)
