/*
 * Builds the option lists the theme editor offers: color options read from a string-array
 * resource, each paired with the color used to show it, and font options taken from FontsManager.
 * resolveColorOption picks that shown color: it swaps pure white for a computed default white when
 * there is no background, and with a background keeps dark colors and swaps light ones for that
 * white.
 */
package com.velmerel.view.themes.editor

import android.content.Context
import app.resources.DefaultColors
import app.resources.R
import com.velmerel.utils.ColorUtils
import app.utils.ColorValue
import app.utils.HexColorUtils
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager

fun buildColorOptions(context: Context): List<ThemeEditorOption.ColorOption> =
    loadColorStrings(context).map { color ->
        ThemeEditorOption.ColorOption(
            color = color,
            resolvedColor = color.resolveColorOption(context)
        )
    }

private fun loadColorStrings(context: Context): List<ColorValue.Hex> =
    context.resources.getStringArray(R.array.color_strings)
        .map { ColorValue.Hex(it) }

fun ColorValue.resolveColorOption(
    context: Context,
    hasBackground: Boolean = false,
): ColorValue {
    if (!hasBackground) {
        // White is matched both with and without an alpha byte, so either hex form returned by
        // toHexString maps to the computed white.
        return if (listOf("#FFFFFF", "#FFFFFFFF").contains(ColorUtils.toHexString(this)))
            ColorValue.Computed(DefaultColors.white())
        else this
    }

    return if (HexColorUtils.isDark(ColorUtils.toAndroidColor(this, context)))
        this
    else
        ColorValue.Computed(DefaultColors.white())
}

fun getFontOptions(
    currentFont: String = "",
    fontsManager: FontsManager =
        AppContextHolder.dependencies()[FontsManager::class]?.value as FontsManager,
): List<ThemeEditorOption.FontOption> {
    val currentFontObj = fontsManager.findFont(currentFont)
    val allFonts = fontsManager.allFonts()

    // The current font is listed first when it is not among the available fonts
    val fontsToShow = if (currentFontObj !in allFonts) {
        // If findFont gives null for an unknown name, that null is put first here too, and
        // filterNotNull below drops it.
        listOf(currentFontObj) + allFonts
    } else {
        allFonts
    }

    return fontsToShow
        .asSequence()
        .filterNotNull()
        .map { font -> ThemeEditorOption.FontOption(font) }
        .toList()
}
