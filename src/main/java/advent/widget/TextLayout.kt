package advent.widget

import android.graphics.text.LineBreaker
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.model.IntensityLevel
import app.quote.model.ThemeDetail
import app.quote.model.getStrokeSize

/**
 * Utility functions for rebuilding [StaticLayout] instances with updated paint, width, or alignment.
 */

/**
 * Rebuilds a StaticLayout with the given text, width, alignment and paint.
 * Each of them defaults to the current layout's own value.
 * 
 * @param text The text to use. Defaults to the current layout's text.
 * @param width The width to use. Defaults to the current layout's width.
 * @param alignment The alignment to use. Defaults to the current layout's alignment.
 * @param paint The TextPaint to use. Defaults to the current layout's paint.
 * @return A new StaticLayout with the given properties.
 */
fun StaticLayout.rebuildLayout(
  text: CharSequence = this.text,
  width: Int = this.width,
  alignment: Layout.Alignment = this.alignment,
  paint: TextPaint = this.paint
): StaticLayout =
  buildLayout(
    text = text,
    width = width,
    paint = paint,
    alignment = alignment,
    spacingMultiplier = 1f,
    spacingAdd = 0f,
    includePad = false
  )

/**
 * Creates a StaticLayout with default spacing and padding settings.
 * 
 * @param text The text to render.
 * @param width The width constraint for the layout.
 * @param paint The TextPaint to use for text rendering.
 * @param alignment The text alignment (default: CENTER).
 * @param spacingMultiplier Line spacing multiplier (default: 1.0).
 * @param spacingAdd Additional line spacing in pixels (default: 0f).
 * @param includePad Whether to include padding (default: false).
 * @return A StaticLayout with the specified properties.
 */
fun buildLayout(
  text: CharSequence, width: Int, paint: TextPaint, alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
  spacingMultiplier: Float = 1f, spacingAdd: Float = 0f, includePad: Boolean = false
): StaticLayout =
  StaticLayout.Builder.obtain(text, 0, text.length, paint, width).setAlignment(alignment)
    .setLineSpacing(spacingAdd, spacingMultiplier).setIncludePad(includePad).applyBreakStrategy().build()

/**
 * Applies the default break strategy (BREAK_STRATEGY_SIMPLE) to a [StaticLayout.Builder] for API 29+.
 * 
 * @return The builder with the break strategy applied.
 */
fun StaticLayout.Builder.applyBreakStrategy(): StaticLayout.Builder = apply {
  // setBreakStrategy with LineBreaker constants exists only from API 29. Older versions keep the
  // builder's default strategy.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE)
}

/**
 * Calculates the padding to apply for a given theme based on its stroke size.
 */
fun getPaddingForTheme(theme: ThemeDetail): Float =
  when (theme.getStrokeSize()) {
    // The when is an expression with no else branch, so every IntensityLevel needs a branch here
    // for this to compile.
    IntensityLevel.none -> 0f
    IntensityLevel.small -> 1f
    IntensityLevel.medium -> 2f
    IntensityLevel.large -> 4f
  }
