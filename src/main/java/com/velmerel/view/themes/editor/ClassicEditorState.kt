package com.velmerel.view.themes.editor

import app.model.FontScale
import app.model.IntensityLevel
import app.model.TextAlignment
import app.utils.ColorValue
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Theme
import com.velmerel.model.UserQuote
import com.velmerel.utils.ColorUtils
import com.velmerel.view.themes.withBackgroundColor
import editing.ChangeSource

// The classic editor's edits of the view model's theme (see ThemeEditorViewModel.getTheme).

val ThemeEditorViewModel.theme: Theme get() = getTheme()

/** The quote shown in the editor's preview. */
val ThemeEditorViewModel.userQuote: UserQuote get() = getUiStateFlow().value.userQuote

/**
 * Applies the detail option to the text property the control edits, and tracks it. An option of
 * another kind than the control's leaves the theme as it is.
 */
fun ThemeEditorViewModel.updateOption(
    controllerOption: TextControllerOption,
    option: ThemeEditorDetailOption,
    source: ChangeSource = ChangeSource.List,
) {
    val theme = getTheme()
    val color = (option as? ThemeEditorDetailOption.ColorOption)?.let { ColorUtils.toHexString(it.value) }
    val step = (option as? ThemeEditorDetailOption.StepOption)?.key
    val (property, value, changed) = when (controllerOption) {
        is TextControllerOption.ColorOption -> Triple("Color", color, color?.let { theme.copy(textColor = it) })
        TextControllerOption.ShadowColorOption -> Triple("Shadow Color", color, color?.let { theme.copy(shadowColor = it) })
        TextControllerOption.FontOption -> {
            val font = (option as? ThemeEditorDetailOption.FontOption)?.font?.name
            Triple("Font", font, font?.let { theme.copy(font = it) })
        }
        TextControllerOption.SizeOption -> Triple("Text Size", step, step?.let { theme.copy(textSize = FontScale.valueOf(it).value) })
        TextControllerOption.AlignmentOption -> Triple("Alignment", step, step?.let { theme.copy(alignment = TextAlignment.valueOf(it)) })
        TextControllerOption.StrokeOption -> Triple("Stroke", step, step?.let { theme.copy(stroke = IntensityLevel.valueOf(it)) })
    }
    if (changed == null) return
    replaceTheme(changed)
    AnalyticsManager.registerAction(
        action = "Theme Editor - Text values list scrolled",
        params = mapOf(property to value, "Origin" to source.origin)
    )
}

/** The background becomes the plain colour; the image it had no longer applies. */
fun ThemeEditorViewModel.updateBackgroundColor(color: ColorValue) {
    replaceTheme(
        getTheme().withBackgroundColor(ColorUtils.toHexString(color))
            .copy(backgroundSource = "Color", urlImage = null, isMovedImage = false, imagePathEdit = null)
    )
}
