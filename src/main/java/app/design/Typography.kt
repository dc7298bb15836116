package app.design

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.theme.DefaultTextStyle

/** The eleven text styles of the design system, from the largest title to the caption. */
interface AppTypography {
    val largeTitleStyle: TextStyle
    val titleStyle: TextStyle
    val subtitleStyle: TextStyle
    val headingStyle: TextStyle
    val bodyLargeStyle: TextStyle
    val bodyStyle: TextStyle
    val bodySmallStyle: TextStyle
    val labelStyle: TextStyle
    val captionStyle: TextStyle
    val displayStyle: TextStyle
    val buttonStyle: TextStyle
}

/**
 * Holds eleven text styles, all built once in the constructor; every getter returns the same
 * instance on each call.
 */
class Typography : AppTypography {
    /**
     * Each style starts from the base text style and passes the default font family, so the
     * styles differ only in size and weight. Every weight used here, bold, light, normal and
     * medium, has a matching face in FontDefaults.
     */
    private fun style(size: TextUnit, weight: FontWeight): TextStyle =
        DefaultTextStyle.copy(fontSize = size, fontWeight = weight, fontFamily = FontDefaults.defaultFontFamily)

    // 1) Largest / most emphasized
    override val largeTitleStyle = style(28.sp, FontWeight.Bold)

    // titleStyle and largeTitleStyle share weight bold and differ only in size, 20 against 28.
    // 2) Smaller emphasized
    override val titleStyle = style(20.sp, FontWeight.Bold)

    // subtitleStyle shares 19 with headingStyle and differs only in weight, medium here and normal
    // there; a size change to one does not carry to the other.
    // 3) Secondary emphasized (weight = medium)
    override val subtitleStyle = style(19.sp, FontWeight.Medium)

    // bodyLarge, body, bodySmall and labelStyle all use weight medium, at 17, 15, 14 and 12;
    // subtitleStyle uses it at 19.
    override val bodyLargeStyle = style(17.sp, FontWeight.Medium)
    override val bodyStyle = style(15.sp, FontWeight.Medium)
    override val bodySmallStyle = style(14.sp, FontWeight.Medium)

    // captionStyle and labelStyle share 12 and differ only in weight, light against medium; caption
    // is the only style using light.
    override val captionStyle = style(12.sp, FontWeight.Light)
    override val labelStyle = style(12.sp, FontWeight.Medium)

    // displayStyle, headingStyle and buttonStyle use weight normal, at 24, 19 and 16.
    override val displayStyle = style(24.sp, FontWeight.Normal)
    override val headingStyle = style(19.sp, FontWeight.Normal)
    override val buttonStyle = style(16.sp, FontWeight.Normal)
}
