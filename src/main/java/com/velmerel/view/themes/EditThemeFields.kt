package com.velmerel.view.themes

import app.model.FontScale
import app.model.MediaKind
import app.model.TextAlignment
import app.model.TextCase
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme

// The theme values EditThemeActivity edits, read from and written to the Theme model's own fields.

internal val Theme.isLeftAligned: Boolean get() = getAlignment() == TextAlignment.left

internal val Theme.isCapitalized: Boolean get() = getTextCase() == TextCase.uppercase

// The size's scale name ("S", "M", "L", "XL", "XXL").
internal val Theme.themeFontSize: String get() = monkeyTextSize.name

// A colour background's hex value; any other background reads as transparent, as backgroundColorValue does.
internal val Theme.backgroundColor: String
    get() = backgroundTheme?.takeIf { it.type == MediaKind.color }?.value ?: "#00000000"

// The bundled drawable's name of an image background, else null.
internal val Theme.backgroundImageName: String?
    get() = backgroundTheme?.takeIf { it.type == MediaKind.image }?.value

// The picture file of a file background (a downloaded theme's main.jpg), else null.
internal val Theme.backgroundFile: String?
    get() = backgroundTheme?.takeIf { it.type == MediaKind.file }?.value

// The model keeps a single text colour, so there is no multi-colour text to read.
internal val Theme.textColors: List<String>? get() = null

internal fun Theme.withBackgroundColor(hex: String): Theme =
    copy(backgroundTheme = BackgroundTheme(MediaKind.color, hex), imagePath = null)

internal fun Theme.changeAligned(): Theme =
    copy(alignment = if (isLeftAligned) TextAlignment.center else TextAlignment.left)

internal fun Theme.changeCapitalized(): Theme =
    copy(textCase = if (isCapitalized) TextCase.capitalized else TextCase.uppercase)

// Cycles S -> M -> L -> XL -> XXL -> S.
internal fun Theme.changeFontSize(): Theme {
    val sizes = listOf(FontScale.S, FontScale.M, FontScale.L, FontScale.XL, FontScale.XXL)
    val next = sizes[(sizes.indexOf(monkeyTextSize) + 1) % sizes.size]
    return copy(textSize = next.value)
}
