/*
 * Turns the raw string and number fields of ThemeDetail into typed rendering values, such as
 * background type, alignment, stroke, case, font weight and colors, and builds Android TextPaint
 * objects for drawing the theme's text. Paint creation starts from clampedFontSize, which is
 * converted from sp to pixels in createBasePaint. The typeface, the textColor color, a shadow
 * layer and an optional stroke are then applied on top. QuotePosition helpers check position and
 * size fractions, replace an invalid position with a default, and drop an unusable width and
 * height pair.
 */
package app.quote.model

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.TypedValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.model.BackgroundType
import app.model.FontWeight
import app.model.StrokeSize
import app.model.TextAlignment
import app.model.TextCase
import app.ui.ShadowDefaults
import app.utils.fromHex
import app.utils.toAndroidColor
import app.utils.ColorValue
import app.utils.textStrokeWidth
import app.view.components.resolveColorLong
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ManagerRegistry
import com.velmerel.model.Font

/**
 * textSize is clamped between the values of the first and last entries, so the entries must be
 * ordered by value. A clamped size that matches no entry falls back to FontWeight.S.
 */
val ThemeDetail.fontWeight: FontWeight
    get() {
        val weights = FontWeight.entries
        val min = weights.first().value
        val max = weights.last().value
        val safeWeight = textSize.coerceIn(min, max)
        return weights.find { it.value == safeWeight } ?: FontWeight.S
    }


/**
 * Any string other than "video" or "transparent" maps to image, including unknown values.
 */
val ThemeDetail.toBackgroundType: BackgroundType
    get() = when (backgroundType) {
        "video" -> BackgroundType.video
        "transparent" -> BackgroundType.transparent
        else -> BackgroundType.image
    }


/**
 * Returns a size only when both dimensions are present, finite and in (0, 1]. For example, width
 * 0.5 with height 1.2 gives null.
 */
fun QuotePosition.toRangeOrNull(): ContentSize? {
    // 1) Necesitamos ambos
    val w = width ?: return null
    val h = height ?: return null

    // 2) Si alguno no es finito (±Inf o NaN)
    if (!w.isFinite() || !h.isFinite()) return null

    // 3) Validaciones
    if (w <= 0f || h <= 0f) return null
    if (w > 1f) return null
    if (h > 1f) return null

    // 4) Devolvé el size "resuelto"
    return ContentSize(w, h)
}

/**
 * A denominator that is not positive gives 0 instead of infinity. This includes negative values
 * and NaN, because NaN > 0f is false. For example, safeDivide(3f, -2f) is 0f.
 */
fun safeDivide(numerator: Float, denominator: Float): Float {
    return if (denominator > 0f) {
        numerator / denominator
    } else {
        0f
    }
}

val ThemeDetail.isTransparent: Boolean
    get() = toBackgroundType == BackgroundType.transparent

/**
 * When the argument is omitted, the default looks up FontsManager in ManagerRegistry on every
 * call.
 */
fun ThemeDetail.getFont(
    fontsManager: FontsManager = ManagerRegistry.managers[FontsManager::class]?.value as FontsManager
): Typeface {
    return fontsManager.getTypeface(font)
}

fun ThemeDetail.createTextPaint(context: Context): TextPaint {
    val paint = createBasePaint(context)
    paint.typeface = getFont()
    paint.color = fragmentTag.toAndroidColor(context)

    // With a shadow color, the shadow uses radius 10 and no offset. Without one, radius 0 is used,
    // which removes any shadow layer.
    shadowColor?.let {
        paint.setShadowLayer(
            10f, 0f, 0f, fromHex(it).toAndroidColor(context)
        )
    } ?: run {
        paint.setShadowLayer(0f, 0f, 0f, ShadowDefaults.noShadowColor())
    }

    // Borde
    if (strokeSize != StrokeSize.none) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = textStrokeWidth()
    }

    return paint
}

/**
 * Builds the same paint as createTextPaint but leaves the typeface unset. The qualified
 * this@createColorPaint reads the ThemeDetail values instead of the paint's own properties inside
 * apply.
 */
fun ThemeDetail.createColorPaint(context: Context): TextPaint {
    val paint = createBasePaint(context).apply {
        color = this@createColorPaint.fragmentTag.toAndroidColor(context)

        shadowColor?.let { setShadowLayer(10f, 0f, 0f, fromHex(it).toAndroidColor(context)) }
        ?: setShadowLayer(0f, 0f, 0f, ShadowDefaults.noShadowColor())


        if (strokeSize != StrokeSize.none) {
            style = Paint.Style.STROKE
            strokeWidth = this@createColorPaint.textStrokeWidth()
        }
    }
    return paint
}

// Extension function para crear paint base
private fun ThemeDetail.createBasePaint(context: Context): TextPaint {
    val size = clampedFontSize.toPixelSize(context)
    // A zero size keeps TextPaint's default text size and skips SizedTextPaint.
    return if (size == 0f) TextPaint(Paint.ANTI_ALIAS_FLAG) else SizedTextPaint(size)
}

// Extension function para convertir sp a pixels
private fun Float.toPixelSize(context: Context): Float {
    // Converting from sp uses the display metrics, so the result follows the user's font scale.
    return if (this == 0f) 0f else TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        context.resources.displayMetrics
    )
}

fun QuotePosition.isValid(): Boolean {
    // x and y must lie in [-1, 1] inclusive, while rotation only needs to be finite.
    return x.isFinite() && y.isFinite() && rotation.isFinite() && x in -1f..1f && y in -1f..1f
}

// Falls back to the default position when invalid and drops an unusable size
fun QuotePosition?.validateOrDefault(): QuotePosition {
    val valid = this?.takeIf { it.isValid() } ?: return QuotePosition()
    // Width and height are cleared together even when only one is bad. For example, width 0.4 with
    // height null becomes null and null.
    if (valid.toRangeOrNull() == null && (valid.width != null || valid.height != null)) {
        return valid.copy(width = null, height = null)
    }
    return valid
}

fun ThemeDetail.toTextAlign(): TextAlignment {
    // A missing or unknown alignment falls back to right.
    return when (alignment) {
        "left" -> TextAlignment.left
        "right" -> TextAlignment.right
        "center" -> TextAlignment.center
        else -> TextAlignment.right
    }
}

fun ThemeDetail.toFont(): Font {
    return Font(
        name = font,
        file = fontFile
    )
}

/**
 * Keeps textSize within ±100 sp. For example, 250 becomes 100.
 */
val ThemeDetail.clampedFontSize: Float
    get() = textSize.toFloat().coerceIn(-100f, 100f)

/**
 * Convierte fontSize a TextUnit para usar en fontSize
 */
fun ThemeDetail.toTextUnit(): TextUnit {
    val clampedSize = clampedFontSize
    return when {
        // Zero means unspecified, so an inherited size applies, matching createBasePaint's
        // handling of zero.
        clampedSize == 0f -> TextUnit.Unspecified
        else -> clampedSize.sp
    }
}

fun ThemeDetail.getShadowParams(): QuotePosition {
    // Returns the validated quote position, not separate shadow values.
    return quotePosition.validateOrDefault()
}

/**
 * The hex textColor is parsed again on every access.
 */
val ThemeDetail.fragmentTag: ColorValue
    get() = fromHex(textColor)

@Composable
fun ThemeDetail.composeColor(): Long =
    this.fragmentTag.resolveColorLong(LocalContext.current).toArgb().toLong()

/**
 * The member shadowColor takes precedence over this extension, so the raw string is parsed here,
 * and null stays null.
 */
val ThemeDetail.shadowColor: ColorValue?
    get() = this.shadowColor?.let { fromHex(it) }

/**
 * Any unrecognized stroke maps to none.
 */
val ThemeDetail.strokeSize: StrokeSize
    get() = when (stroke) {
        "large" -> StrokeSize.large
        "medium" -> StrokeSize.medium
        "small" -> StrokeSize.small
        else -> StrokeSize.none
    }

/**
 * Any unrecognized capitalization maps to uppercase.
 */
val ThemeDetail.textCase: TextCase
    get() = when (capitalization) {
        "capitalized" -> TextCase.capitalized
        "lowercase" -> TextCase.lowercase
        else -> TextCase.uppercase
    }

// Names the theme screens call.

fun ThemeDetail.getColor(): ColorValue = fragmentTag

fun ThemeDetail.fontColor(): ColorValue = fragmentTag

fun ThemeDetail.textColor(): ColorValue = fragmentTag

@JvmName("strokeSizeOf")
fun ThemeDetail.getStrokeSize(): StrokeSize = strokeSize

fun ThemeDetail.outlineSize(): StrokeSize = strokeSize

@JvmName("fontWeightOf")
fun ThemeDetail.getFontWeight(): FontWeight = fontWeight

/** The theme's text size step. */
fun ThemeDetail.sizing(): FontWeight = fontWeight

@JvmName("textCaseOf")
fun ThemeDetail.getTextCase(): TextCase = textCase

/**
 * Delegates to getFont with the FontsManager from the registry.
 */
fun ThemeDetail.getTypeface(context: Context? = null): Typeface = getFont()

fun ThemeDetail.resolveTypeface(fontsManager: FontsManager): Typeface = getFont(fontsManager)

/** The theme's letter spacing (kerning) in sp. */
fun ThemeDetail.letterSpacing(): TextUnit = kerning.sp

/** The pose's text box as fractions of the theme frame, when it has a usable one. */
fun QuotePosition.textBox(): ContentSize? = toRangeOrNull()
