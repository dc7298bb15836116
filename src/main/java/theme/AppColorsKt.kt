package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.graphics.Color
import app.theme.AppColors
import app.theme.LocalColors
import app.theme.ThemeColors
import app.theme.baseColorScheme

/** Container and content colours of a secondary (muted) surface such as a segmented control. */
data class SecondaryColors(val container: Color, val content: Color)

@Composable
fun ThemeColors.secondaryColors(): SecondaryColors =
    SecondaryColors(container = secondaryBackgroundColor(), content = secondaryTextColor())

/** The unskinned colour tokens for the given mode, for screens that pick their mode themselves. */
fun appColors(isDark: Boolean): AppColors = baseColorScheme(isDark)

/** The colour tokens local read by AppTheme.colors; providing it recolours the subtree. */
val LocalAppColors: ProvidableCompositionLocal<AppColors> get() = LocalColors
