package app.utils

import app.model.StrokeSize
import app.quote.model.ThemeDetail
import app.quote.model.strokeSize

/** The outline width in pixels for the theme's stroke size, the widths the quote text draws with. */
fun ThemeDetail.textStrokeWidth(): Float = when (strokeSize) {
    StrokeSize.small -> 0.4f
    StrokeSize.medium -> 1f
    StrokeSize.large -> 2f
    else -> 0f
}
