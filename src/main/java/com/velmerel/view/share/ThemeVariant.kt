package com.velmerel.view.share

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.graphics.ColorUtils
import app.quote.model.ThemeDetail
import app.utils.normalizeHexColor
import resources.R

/**
 * Light or dark look of the share watermark: its surface (badge background) and content (text)
 * colors. A dark theme gets the dark variant.
 */
enum class ThemeVariant(@ColorRes val backgroundColor: Int, @ColorRes val textColor: Int) {
    Light(R.color.white, R.color.black),
    Dark(R.color.black, R.color.white);

    fun getSurfaceColor(): Int = backgroundColor

    fun getContentColor(): Int = textColor

    companion object {
        /** A theme with light text sits on a dark background, so it takes the dark variant. */
        fun from(context: Context, theme: ThemeDetail): ThemeVariant {
            val textColor = runCatching { android.graphics.Color.parseColor(normalizeHexColor(theme.textColor)) }
                .getOrElse { context.getColor(R.color.white) }
            return if (ColorUtils.calculateLuminance(textColor) > 0.5) Dark else Light
        }
    }
}
