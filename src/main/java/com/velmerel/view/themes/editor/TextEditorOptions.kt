package com.velmerel.view.themes.editor

import android.content.Context
import androidx.annotation.StringRes
import app.model.FontScale
import app.model.IntensityLevel
import app.model.TextAlignment
import app.utils.ColorValue
import com.velmerel.facts.R
import com.velmerel.managers.FontManager
import com.velmerel.model.Font
import com.velmerel.model.Theme
import com.velmerel.utils.ColorUtils
import editing.ResolvedTextStyle

// The options of the classic theme editor's pickers (ModeTextFragment, ColorFilterFragment).

/** A value a detail picker offers for the selected control. */
sealed class ThemeEditorDetailOption {

    /** A colour: isShadow marks a text-shadow colour, isCustom one picked with the colour picker. */
    data class ColorOption(
        val value: ColorValue,
        val alpha: Float = 1f,
        val isShadow: Boolean = false,
        val isCustom: Boolean = false,
    ) : ThemeEditorDetailOption() {
        val color: ColorValue get() = value
    }

    data class FontOption(val font: Font) : ThemeEditorDetailOption()

    /** The entry that opens the whole font list; it is never applied to the theme. */
    object FontListOption : ThemeEditorDetailOption()

    /** One step of a stepped control (size, alignment, stroke), by the name the theme stores. */
    data class StepOption(val key: String) : ThemeEditorDetailOption()
}

/** A control of the text page; each one has its list of detail options. */
sealed class TextControllerOption(@StringRes val title: Int) {

    /** The text colour, shown in the colour it has now. */
    data class ColorOption(val value: ColorValue, val alpha: Float = 1f) : TextControllerOption(R.string.make_theme_text_color)

    object ShadowColorOption : TextControllerOption(R.string.make_theme_shadow_color)

    object FontOption : TextControllerOption(R.string.theme_editor_font)

    object SizeOption : TextControllerOption(R.string.theme_editor_size)

    object AlignmentOption : TextControllerOption(R.string.theme_editor_alignment)

    object StrokeOption : TextControllerOption(R.string.theme_editor_stroke)
}

/** The text page's controls and the detail options of each, built for one theme. */
class ThemeOptions(
    options: List<TextControllerOption>,
    private val textColors: MutableList<ThemeEditorDetailOption>,
    private val shadowColors: MutableList<ThemeEditorDetailOption>,
    private val fonts: MutableList<ThemeEditorDetailOption>,
) {
    var options: List<TextControllerOption> = options
        private set

    fun detailOptions(option: TextControllerOption): List<ThemeEditorDetailOption> = when (option) {
        is TextControllerOption.ColorOption -> textColors
        TextControllerOption.ShadowColorOption -> shadowColors
        TextControllerOption.FontOption -> fonts
        TextControllerOption.SizeOption -> FontScale.entries.map { ThemeEditorDetailOption.StepOption(it.name) }
        TextControllerOption.AlignmentOption -> TextAlignment.entries.map { ThemeEditorDetailOption.StepOption(it.name) }
        TextControllerOption.StrokeOption -> IntensityLevel.entries.map { ThemeEditorDetailOption.StepOption(it.name) }
    }

    /** The index of the detail option that matches the style; the first one when none does. */
    fun selectedIndex(option: TextControllerOption, style: ResolvedTextStyle): Int {
        val hexOf = { color: ColorValue? -> ColorUtils.toHex(color)?.uppercase() }
        val index = detailOptions(option).indexOfFirst { detail ->
            when (option) {
                is TextControllerOption.ColorOption ->
                    detail is ThemeEditorDetailOption.ColorOption && hexOf(detail.value) == hexOf(style.textColor)
                TextControllerOption.ShadowColorOption ->
                    detail is ThemeEditorDetailOption.ColorOption && hexOf(detail.value) == hexOf(style.shadowColor)
                TextControllerOption.FontOption ->
                    detail is ThemeEditorDetailOption.FontOption && detail.font.name == style.font
                TextControllerOption.SizeOption -> (detail as ThemeEditorDetailOption.StepOption).key == style.textSize.name
                TextControllerOption.AlignmentOption -> (detail as ThemeEditorDetailOption.StepOption).key == style.alignment.name
                TextControllerOption.StrokeOption -> (detail as ThemeEditorDetailOption.StepOption).key == style.stroke.name
            }
        }
        return index.coerceAtLeast(0)
    }

    /** Adds a picked colour or font to the front of its list, unless the list has it already. */
    fun addCustomOption(context: Context, option: ThemeEditorDetailOption) {
        val list = when (option) {
            is ThemeEditorDetailOption.ColorOption -> if (option.isShadow) shadowColors else textColors
            is ThemeEditorDetailOption.FontOption -> fonts
            else -> return
        }
        val known = list.any {
            when (option) {
                is ThemeEditorDetailOption.ColorOption -> it is ThemeEditorDetailOption.ColorOption &&
                    ColorUtils.toAndroidColor(it.value, context) == ColorUtils.toAndroidColor(option.value, context)
                is ThemeEditorDetailOption.FontOption -> it is ThemeEditorDetailOption.FontOption && it.font.name == option.font.name
                else -> false
            }
        }
        if (!known) list.add(0, option)
    }

    /** Replaces the control of the same kind, e.g. the text colour control shown in a new colour. */
    fun updateOption(option: TextControllerOption) {
        options = options.map { if (it::class == option::class) option else it }
    }
}

object OptionFactory {

    /** The text page's controls and lists for the theme: its colours and font come first when not listed. */
    fun createThemeOptions(context: Context, theme: Theme): ThemeOptions {
        val textColor = textColorOption(theme.colorValue, context, false)
        val options = ThemeOptions(
            options = listOf(
                TextControllerOption.ColorOption(textColor.value, textColor.alpha),
                TextControllerOption.ShadowColorOption,
                TextControllerOption.FontOption,
                TextControllerOption.SizeOption,
                TextControllerOption.AlignmentOption,
                TextControllerOption.StrokeOption,
            ),
            textColors = buildColorOptions(context).map { textColorOption(it.color, context, false) }.toMutableList(),
            shadowColors = buildColorOptions(context).map { shadowColorOption(it.color, context, false) }.toMutableList(),
            fonts = (FontManager().fonts.keys.map { ThemeEditorDetailOption.FontOption(it) } +
                ThemeEditorDetailOption.FontListOption).toMutableList(),
        )
        options.addCustomOption(context, textColor)
        theme.shadowColorValue?.let { options.addCustomOption(context, shadowColorOption(it, context, false)) }
        theme.font?.let { FontManager().findFont(it) }?.let { options.addCustomOption(context, ThemeEditorDetailOption.FontOption(it)) }
        return options
    }

    fun textColorOption(color: ColorValue, context: Context, isCustom: Boolean) =
        ThemeEditorDetailOption.ColorOption(color, alphaOf(color, context), isShadow = false, isCustom = isCustom)

    fun shadowColorOption(color: ColorValue, context: Context, isCustom: Boolean) =
        ThemeEditorDetailOption.ColorOption(color, alphaOf(color, context), isShadow = true, isCustom = isCustom)

    private fun alphaOf(color: ColorValue, context: Context): Float =
        android.graphics.Color.alpha(ColorUtils.toAndroidColor(color, context)) / 255f
}

/** Where a background colour was chosen, as the analytics "Origin" names it. */
enum class ColorOrigin { Editor, Picker }

object ColorOptionFactory {

    /** The background colours to pick from; the theme's own colour comes first when it is not listed. */
    fun create(context: Context, theme: Theme): List<ThemeEditorDetailOption> {
        val colors = buildColorOptions(context).map { ThemeEditorDetailOption.ColorOption(it.color) }
        val current = theme.backgroundColorValue?.takeIf { theme.backgroundTheme?.type == app.model.MediaKind.color }
            ?: return colors
        val currentHex = ColorUtils.toHex(current)
        return if (colors.any { ColorUtils.toHex(it.value) == currentHex }) colors
        else listOf(ThemeEditorDetailOption.ColorOption(current, isCustom = true)) + colors
    }
}
