package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import app.theme.AppTheme
import app.theme.AppTypography
import app.theme.ThemeColors

object TextDefaults {

    /** The theme's color scheme, read where the text is drawn. */
    val colors: ThemeColors
        @Composable @ReadOnlyComposable get() = AppTheme.colorScheme

    /** The theme's type scale, read where the text is drawn. */
    val typography: AppTypography
        @Composable @ReadOnlyComposable get() = AppTheme.typography

    /**
     * Reads the current theme on every call; nothing is cached.
     */
    @Composable
    fun textColors(): TextColors {
        val appTheme = AppTheme
        // Slots one, three and four all take onBackground; only the second takes outline.
        return TextColors(appTheme.colorScheme.onBackground, appTheme.colorScheme.outline, appTheme.colorScheme.onBackground, appTheme.colorScheme.onBackground)
    }

    @Composable
    fun textStyles(): TextStyles {
        val appTheme = AppTheme
        val bodyLarge: TextStyle = appTheme.typography.bodyLarge
        val bodySmall: TextStyle = appTheme.typography.bodySmall
        val bodyLarge2: TextStyle = appTheme.typography.bodyLarge
        val labelLarge: TextStyle = appTheme.typography.labelLarge
        // bodySmall goes first and bodyLarge fills the next two slots. The local names do not
        // follow that order, so keep these argument positions.
        return TextStyles(bodySmall, bodyLarge, bodyLarge2, labelLarge)
    }
}
