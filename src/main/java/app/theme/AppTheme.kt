package app.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import app.theme2.DesignTheme
import app.theme2.SkinManager
import app.theme2.applyWindowEffect
import app.view.components.AnchoredContentState
import app.view.components.LocalTooltipState

/**
 * Default used when no AppTheme is above the caller, so reads outside the theme get light mode.
 */
val LocalDarkTheme = staticCompositionLocalOf { false }

val LocalShapes = staticCompositionLocalOf { defaultShapes() }

val LocalColors = staticCompositionLocalOf { defaultColors() }

val LocalStagedPremiumSkin = staticCompositionLocalOf<StagedSkinSelection> { defaultStagedSkinSelection() }

val LocalActiveSkin = staticCompositionLocalOf<DesignTheme?> { null }

/** Same flag as [LocalDarkTheme], under the name some screens import. */
val LocalIsDarkTheme = LocalDarkTheme

val LocalBorders = staticCompositionLocalOf { defaultBorders() }

val LocalDimensions = staticCompositionLocalOf { defaultDimensions() }

fun defaultShapes(): ThemeShapes = ThemeShapes()

/** Unskinned colour tokens; AppTheme applies the active skin over them. */
fun defaultColors(): AppColors = DefaultThemeColors()

/** Builds a new instance on each call; every width keeps its default. */
fun defaultBorders(): ThemeBorders = ThemeBorders()

/** Returns a fresh instance per call, so callers never share one. */
fun defaultDimensions(): DimensionValues = DimensionValues()

/**
 * Stateless singleton; each getter reads a composition local, so it must be called from composable
 * code.
 */
object AppTheme {
    val colorScheme: ThemeColors
        @JvmName("readColorScheme") @Composable @ReadOnlyComposable get() = LocalThemeColors.current

    val colors: AppColors
        @Composable @ReadOnlyComposable get() = LocalColors.current

    val typography: AppTypography
        @JvmName("readTypography") @Composable @ReadOnlyComposable get() = LocalFontSizes.current

    val shapes: ThemeShapes
        @Composable @ReadOnlyComposable get() = LocalShapes.current

    val borders: ThemeBorders
        @Composable @ReadOnlyComposable get() = LocalBorders.current

    val dimensions: DimensionValues
        @Composable @ReadOnlyComposable get() = LocalDimensions.current

    val dimens: DimensionValues
        @Composable @ReadOnlyComposable get() = LocalDimensions.current

    // Getter-style reads, for screens (and Java code) that call them that way.
    @Composable
    @ReadOnlyComposable
    fun getColorScheme(): ThemeColors = LocalThemeColors.current

    @Composable
    @ReadOnlyComposable
    fun getTypography(): AppTypography = LocalFontSizes.current
}

/**
 * App-wide visual identity.
 *
 * Provides a number of [CompositionLocal]s:
 *
 * - [LocalThemeColors] — the color scheme resolved for the system dark/light
 *   mode (dark when [darkTheme] is set) and the applied [DesignTheme], if any.
 * - [LocalShapes] — shape scale.
 * - [LocalColors] — skinned color tokens.
 * - [LocalFontSizes] — typography scale.
 * - [LocalActiveSkin] — the applied [DesignTheme].
 * - [LocalTooltipState] — the shared anchored-tooltip holder.
 * - [LocalDarkTheme] — boolean dark-mode flag.
 *
 * The content is placed on a [Surface] colored with the scheme's dark or
 * light surface, depending on [darkTheme].
 */
@Composable
fun AppTheme(
    darkTheme: Boolean = false,
    theme: DesignTheme? = null,
    content: @Composable () -> Unit
) {
    // The color scheme follows the system mode, or is dark when darkTheme forces it; darkTheme
    // picks the surface color and the LocalDarkTheme flag.
    val systemDark = isSystemInDarkTheme()
    val schemeDark = darkTheme || systemDark
    // Read through the state delegate, so changing the persisted skin recomposes this theme.
    val activeSkin by SkinManager.getSkinState()
    // Precedence for the underlying theme: the explicit `theme` parameter,
    // then the persisted activeSkin.
    val combinedDesignTheme: DesignTheme? = theme ?: activeSkin

    // Rebuilt only when the skin or the scheme's mode changes.
    val resolvedScheme = remember(combinedDesignTheme, schemeDark) {
        SkinManager.wrapSkinned(baseColorScheme(schemeDark), combinedDesignTheme, schemeDark)
    }

    // Shapes, tokens and typography depend on the skin alone, so they are keyed on it only.
    val resolvedShapes = remember(combinedDesignTheme) {
        SkinManager.applySkinToShapes(defaultShapes(), combinedDesignTheme)
    }
    val resolvedColors = remember(combinedDesignTheme) {
        SkinManager.applySkinToColors(defaultColors(), combinedDesignTheme)
    }

    // Typography resolved against the applied theme.
    val resolvedTypography = remember(combinedDesignTheme) {
        SkinManager.wrapFontResolver(FontSizeSettings(), combinedDesignTheme)
    }

    // The anchored-tooltip holder persists across recompositions.
    val tooltipState = remember { AnchoredContentState() }

    // Window effect for the applied theme, driven by the resolved surface color.
    applyWindowEffect(combinedDesignTheme, if (darkTheme) resolvedScheme.darkSurface() else resolvedScheme.lightSurface(), systemDark)

    CompositionLocalProvider(
        LocalThemeColors provides resolvedScheme,
        LocalShapes provides resolvedShapes,
        LocalColors provides resolvedColors,
        LocalFontSizes provides resolvedTypography,
        LocalActiveSkin provides combinedDesignTheme,
        LocalTooltipState provides tooltipState,
        LocalDarkTheme provides darkTheme,
    ) {
        // Picked by darkTheme, not systemDark, matching the color passed to the window effect.
        val background = if (darkTheme) AppTheme.colorScheme.darkSurface()
        else AppTheme.colorScheme.lightSurface()

        Surface(color = background) {
            content()
        }
    }
}

/**
 * Onboarding wrapper — drives [AppTheme] with dark mode forced on and no
 * explicit [DesignTheme].
 */
@Composable
fun OnboardingAppTheme(
    content: @Composable () -> Unit
) {
    // No theme is passed, so the persisted active skin still applies, and the scheme is dark.
    AppTheme(darkTheme = true, content = content)
}

/**
 * Preview variant of [AppTheme] that renders the given [theme] directly.
 *
 * It provides the skinned colors, shapes, color tokens and typography plus
 * [LocalActiveSkin], but does not read the persisted active skin, does not
 * call [applyWindowEffect] and does not wrap the content in a surface.
 */
@Composable
fun SkinPreviewTheme(
    theme: DesignTheme?,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Keyed on the darkTheme argument instead of the system mode, so previews can render either
    // mode.
    val scheme = remember(theme, darkTheme) {
        SkinManager.wrapSkinned(baseColorScheme(darkTheme), theme, darkTheme)
    }
    val shapes = remember(theme) { SkinManager.applySkinToShapes(defaultShapes(), theme) }
    val padding = remember(theme) { SkinManager.applySkinToColors(defaultColors(), theme) }
    val typography = remember(theme) { SkinManager.wrapFontResolver(FontSizeSettings(), theme) }

    // LocalTooltipState and LocalDarkTheme are not provided here, so content sees outer values or
    // their defaults.
    CompositionLocalProvider(
        LocalThemeColors         provides scheme,
        LocalShapes        provides shapes,
        LocalColors provides padding,
        LocalFontSizes     provides typography,
        LocalActiveSkin    provides theme,
        content = content,
    )
}

/**
 * Renders [content] in the given skin and mode, like [SkinPreviewTheme].
 */
@Composable
fun ThemedContent(
    theme: DesignTheme?,
    darkTheme: Boolean,
    content: @Composable () -> Unit
) {
    SkinPreviewTheme(theme = theme, darkTheme = darkTheme, content = content)
}

/** A premium skin picked for preview but not applied yet; [skin] is null when nothing is staged. */
class StagedSkinSelection(val skin: DesignTheme?)

fun defaultStagedSkinSelection(): StagedSkinSelection = StagedSkinSelection(skin = null)
