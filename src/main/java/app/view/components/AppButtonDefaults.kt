package app.view.components

import androidx.compose.runtime.Composable
import app.theme.AppTheme

/**
 * Colour sets are read from AppTheme on every call and nothing is cached here, so they follow
 * whatever scheme is current.
 */
object AppButtonDefaults {

    @Composable
    fun actionLabelColors(): ActionLabelColors =
        ActionLabelColors(AppTheme.colorScheme.surfaceVariant, AppTheme.colorScheme.onSurface)

    /**
     * Destructive and secondary buttons share SecondaryButtonColors and differ only in the content
     * colour: error here versus onSurface.
     */
    @Composable
    fun destructiveButtonColors(): SecondaryButtonColors =
        SecondaryButtonColors(contentColor = AppTheme.colorScheme.error)

    /**
     * Three scheme colours are passed in this order: onPrimary, primary, tertiary.
     */
    @Composable
    fun premiumButtonColors(): PremiumButtonColors =
        PremiumButtonColors(
            AppTheme.colorScheme.onPrimary,
            AppTheme.colorScheme.primary,
            AppTheme.colorScheme.tertiary,
        )

    @Composable
    fun secondaryButtonColors(): SecondaryButtonColors =
        SecondaryButtonColors(contentColor = AppTheme.colorScheme.onSurface)
}
