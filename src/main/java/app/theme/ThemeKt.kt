package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val alpha        = Color.Black
val beta         = Color.White
val gamma        = Color(0xFFF8F9FB)

val delta        = Color(0xFF727EF7)
/**
 * omega and digamma alias delta, so changing delta changes all three.
 */
val omega        = delta
val digamma      = omega

/**
 * Every hex color in this file starts with FF alpha, so each is fully opaque.
 */
val epsilon      = Color(0xFFFA0E0A)
val zeta         = Color(0xFF60FFCA)
val eta          = Color(0xFF151515)
val theta        = Color(0xFF262626)
val iota         = Color(0xFF2B2B2B)
val kappa        = Color(0xFF353535)
val mu           = Color(0xFF404040)
val nu           = Color(0xFF555555)
val xi           = Color(0xFF6A6A6A)
val omicron      = Color(0xFF808080)
val pi           = Color(0xFF959595)
val rho          = Color(0xFFA6A6A6)
val sigma        = Color(0xFFAAAAAA)
val tau          = Color(0xFFBFBFBF)
val upsilon      = Color(0xFFD5D5D5)
val phi          = Color(0xFFEAEAEA)
val chi          = Color(0xFFEFEFF0)
val psi          = Color(0xFFF4F4F5)


// Colors for the streak UI, derived from the theme colors.
@Composable
fun ThemeColors.streaksColors(): ColorScheme = ColorScheme(
    background = background(),
    content    = primary(),
    accent     = primary().copy(alpha = 0.3f)
)

/**
 * Builds a new instance per call: dark gives DarkThemeColors(), otherwise DefaultThemeColors().
 */
fun surfaceFor(isDark: Boolean): ThemeColors =
    if (isDark) DarkThemeColors() else DefaultThemeColors()

/** Colours of the streak stamps: the scheme's streak colours. */
@Composable
fun stampColorScheme(colors: ThemeColors): ColorScheme = colors.streaksColors()
