package com.velmerel.view.themes.editor

import app.model.FontWeight
import app.utils.ColorValue
import com.velmerel.model.Font

/** An entry of the theme editor's text controls, which ThemeEditorViewModel.onOptionSelected applies. */
sealed class ThemeEditorOption {

    /** A text colour: the raw value from the colour list and the colour shown for it. */
    data class ColorOption(
        val color: ColorValue,
        val resolvedColor: ColorValue
    ) : ThemeEditorOption()

    data class FontOption(val font: Font) : ThemeEditorOption()

    /** A text size step. */
    data class OpacityOption(val value: FontWeight) : ThemeEditorOption()

    /** Moves the text to the next alignment. */
    object AlignmentOption : ThemeEditorOption()

    /** Moves the text outline to the next stroke size. */
    object StrokeOption : ThemeEditorOption()
}
