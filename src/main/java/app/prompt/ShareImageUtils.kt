/*
 * Helpers for share images: a StaticLayout for text that is centred by default and narrowed by a
 * fixed margin, plus lookups of a theme's main and widget-optimized image file paths.
 */
package app.prompt

import advent.widget.applyBreakStrategy
import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import app.quote.model.ThemeDetail
import com.velmerel.utils.dpToPx
import com.velmerel.managers.ThemePaths

object ShareImageUtils {

    fun buildStaticLayout(
        context: Context,
        text: CharSequence,
        width: Int,
        paint: TextPaint,
        alignment: Layout.Alignment = Layout.Alignment.ALIGN_CENTER,
        lineSpacingMultiplier: Float = 1f,
        lineSpacingAdd: Float = 0f,
        includePad: Boolean = false
    ): StaticLayout {
        // Leaves 72dp of horizontal margin in total; e.g. 1080 px at density 3 gives 1080 − 216 =
        // 864 px of text width.
        val layoutWidth = width - 72.dpToPx(context)

        return StaticLayout.Builder
            .obtain(text, 0, text.length, paint, layoutWidth)
            .setAlignment(alignment)
            .setLineSpacing(lineSpacingAdd, lineSpacingMultiplier)
            .setIncludePad(includePad)
            .applyBreakStrategy()
            .build()
    }

    /**
     * Both path lookups return an empty string when the loaded theme lacks that file.
     */
    fun getThemeFilePath(theme: ThemeDetail, context: Context): String =
        ThemePaths.loadTheme(context, theme.id).main?.absolutePath.orEmpty()

    fun getThemeAltFilePath(theme: ThemeDetail, context: Context): String =
        ThemePaths.loadTheme(context, theme.id).widgetOptimized?.absolutePath.orEmpty()

}
