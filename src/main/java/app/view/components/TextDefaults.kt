/*
 * Builds text colors and styles from the current theme at composition time, so each call follows
 * whichever theme is in effect.
 */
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

    @Composable
    fun textColors(): TextColors {
        // onBackground fills three of the four slots and outline the second; what each slot colors
        // depends on the parameter order of TextColors.
        return TextColors(AppTheme.colorScheme.onBackground, AppTheme.colorScheme.outline, AppTheme.colorScheme.onBackground, AppTheme.colorScheme.onBackground)
    }

    @Composable
    fun textStyles(): TextStyles {
        val bodyLarge: TextStyle = AppTheme.typography.bodyLarge
        val bodySmall: TextStyle = AppTheme.typography.bodySmall
        val labelLarge: TextStyle = AppTheme.typography.labelLarge
        // bodyLarge is passed twice, in the second and third slots, with bodySmall first and
        // labelLarge last.
        return TextStyles(bodySmall, bodyLarge, bodyLarge, labelLarge)
    }
}
