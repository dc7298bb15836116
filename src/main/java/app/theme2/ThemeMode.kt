package app.theme2

/**
 * User's theme mode preference.
 */
enum class ThemeMode(val id: String, val value: Int) {
    /** Match the system brightness. Default. */
    AUTO("auto", 2),

    /** Always use light mode. */
    LIGHT("light", 0),

    /** Always use dark mode. */
    DARK("dark", 1);

    /** Resolve to a concrete dark/light boolean given the current system state. */
    fun resolveDarkMode(systemIsDark: Boolean): Boolean = when (this) {
        AUTO -> systemIsDark
        LIGHT -> false
        DARK -> true
    }

    companion object {
        fun fromValue(value: Int): ThemeMode {
            // Matching uses value, not ordinal: AUTO is declared first but stored as 2. Any
            // unknown value, such as 7, falls back to AUTO.
            return entries.find { it.value == value } ?: AUTO
        }
    }
}
