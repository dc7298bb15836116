package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.resources.R
import androidx.compose.ui.unit.sp
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager

/**
 * Base [TextStyle] with font padding turned off, so when an explicit
 * `lineHeight` is set the glyphs are not offset by the font's internal
 * leading at the top.
 */
val DefaultTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(includeFontPadding = false),
)

/**
 * Holds one font family, built once at class load from four font resources, each paired with its
 * own weight.
 */
val fontFamily: FontFamily = FontFamily(
    Font(R.font.body_font, FontWeight.Normal),
    Font(R.font.variable_body_font, FontWeight.Medium),
    Font(R.font.headline_font, FontWeight.Bold),
    Font(R.font.variable_headline_font, FontWeight.SemiBold),
)

/**
 * Eleven text styles with no defaults, so every implementation must supply all of them. The other
 * names are the ones the screens read; each follows one of the eleven.
 */
interface AppTypography {
    val title1: TextStyle
    val title2: TextStyle
    val body1: TextStyle
    val body2: TextStyle
    val body3: TextStyle
    val body4: TextStyle
    val detail: TextStyle
    val detail2: TextStyle
    val button1: TextStyle
    val button2: TextStyle
    val quote: TextStyle

    /** The style every size of this typography starts from. */
    fun baseStyle(): TextStyle = DefaultTextStyle.copy(fontFamily = fontFamily)

    val headline: TextStyle get() = title1
    val headlineLarge: TextStyle get() = title1
    val headlineMedium: TextStyle get() = title1
    val headlineSmall: TextStyle get() = title2
    val heroCardTitle: TextStyle get() = title1
    val h5: TextStyle get() = title1
    val titleLarge: TextStyle get() = title1
    val title: TextStyle get() = title2
    val titleMedium: TextStyle get() = title2
    val titleStyle: TextStyle get() = title2
    val h6: TextStyle get() = title2
    val header: TextStyle get() = title2
    val sectionHeader: TextStyle get() = title2
    val sectionTitle: TextStyle get() = title2
    val cardTitle: TextStyle get() = title2
    val titleSmall: TextStyle get() = body1
    val compactTitle: TextStyle get() = body1
    val body: TextStyle get() = body1
    val bodyLarge: TextStyle get() = body1
    val bodyStyle: TextStyle get() = body1
    val bodyText: TextStyle get() = body1
    val textStyle: TextStyle get() = body1
    val bodyMedium: TextStyle get() = body2
    val counter: TextStyle get() = body2
    val dayNumber: TextStyle get() = body2
    val subtitle: TextStyle get() = body3
    val stepText: TextStyle get() = body3
    val sectionText: TextStyle get() = body3
    val bodySmall: TextStyle get() = body4
    val label: TextStyle get() = body4
    val chipText: TextStyle get() = body4
    val caption: TextStyle get() = detail
    val labelMedium: TextStyle get() = detail
    val sectionLabel: TextStyle get() = detail
    val weekday: TextStyle get() = detail
    val labelSmall: TextStyle get() = detail2
    val overline: TextStyle get() = detail2
    val footnote: TextStyle get() = detail2
    val badge: TextStyle get() = detail2
    val dayLabel: TextStyle get() = detail2
    val button: TextStyle get() = button1
    val buttonText: TextStyle get() = button1
    val buttonLabel: TextStyle get() = button1
    val labelLarge: TextStyle get() = button2
    val actionLabel: TextStyle get() = button2
    val smallButton: TextStyle get() = button2
    val display: TextStyle get() = quote
    val verse: TextStyle get() = quote

    // The same styles, for screens that read them as calls.
    fun body(): TextStyle = body
    fun bodyStyle(): TextStyle = bodyStyle
    fun button(): TextStyle = button
    fun footnote(): TextStyle = footnote
    fun headline(): TextStyle = headline
    fun sectionHeader(): TextStyle = sectionHeader
    fun sectionText(): TextStyle = sectionText
    fun sectionTitle(): TextStyle = sectionTitle
    fun stepText(): TextStyle = stepText
    fun titleStyle(): TextStyle = titleStyle
}

/**
 * The app's own typography: every style is built once from the base style, differing only in size
 * and weight; the quote style uses the headline face.
 */
class FontSizeSettings : AppTypography {
    override val title1: TextStyle = baseStyle().copy(fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.Bold)
    override val title2: TextStyle = baseStyle().copy(fontSize = 22.sp, lineHeight = 28.sp, fontWeight = FontWeight.SemiBold)
    override val body1: TextStyle = baseStyle().copy(fontSize = 17.sp, lineHeight = 22.sp, fontWeight = FontWeight.Normal)
    override val body2: TextStyle = baseStyle().copy(fontSize = 16.sp, lineHeight = 21.sp, fontWeight = FontWeight.Medium)
    override val body3: TextStyle = baseStyle().copy(fontSize = 15.sp, lineHeight = 20.sp, fontWeight = FontWeight.Normal)
    override val body4: TextStyle = baseStyle().copy(fontSize = 14.sp, lineHeight = 19.sp, fontWeight = FontWeight.Normal)
    override val detail: TextStyle = baseStyle().copy(fontSize = 13.sp, lineHeight = 18.sp, fontWeight = FontWeight.Normal)
    override val detail2: TextStyle = baseStyle().copy(fontSize = 12.sp, lineHeight = 16.sp, fontWeight = FontWeight.Normal)
    override val button1: TextStyle = baseStyle().copy(fontSize = 17.sp, lineHeight = 22.sp, fontWeight = FontWeight.SemiBold)
    override val button2: TextStyle = baseStyle().copy(fontSize = 15.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold)
    override val quote: TextStyle = baseStyle().copy(fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.Bold)

    /** The style classic views size their labels from. */
    fun getSettings(): TextStyle = detail
}

/** Same local as [LocalFontSizes], under the name some screens import. */
val LocalAppTypography get() = LocalFontSizes

/**
 * Fallback outside AppTheme and SkinPreviewTheme, built from unskinned FontSizeSettings.
 */
val LocalFontSizes = staticCompositionLocalOf<AppTypography> { FontSizeSettings() }

/**
 * Text styles derived from the typography's base style with fixed sizes.
 */
fun AppTypography.displayTextStyle(): TextStyle {
    return baseStyle().copy(
        fontSize   = 72.sp,
        lineHeight = 80.sp,
    )
}

/**
 * Headline and body set lineHeight to 1.1 times fontSize, e.g. 60.sp gives 66.sp; display uses
 * 80.sp for 72.sp.
 */
fun AppTypography.headlineTextStyle(): TextStyle {
    return baseStyle().copy(
        fontSize   = 60.sp,
        lineHeight = 66.sp,
    )
}

fun AppTypography.bodyTextStyle(): TextStyle {
    return baseStyle().copy(
        fontSize   = 40.sp,
        lineHeight = 44.sp,
        fontWeight = FontWeight.Normal,
    )
}

/**
 * Remembers the shared [FontsManager] instance from the [AppContextHolder]
 * services container.
 */
@Composable
fun rememberFontsManager(): FontsManager = rememberFontManager()

@Composable
fun rememberFontManager(): FontsManager = remember {
    // FontsManager must be registered; a null lookup makes the non-null cast throw. Resolved once
    // per call site.
    AppContextHolder.services[FontsManager::class]?.value as FontsManager
}
