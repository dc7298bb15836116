/*
 * Holds composable lambdas as properties of a singleton object, so each one is created once and
 * the same instance can be handed to any composable slot. Each lambda only calls a private
 * function below, which draws one UI piece with fixed sample arguments and empty callbacks. The
 * five spacer, text and icon lambdas are public, and the nine others stay private to the object.
 */
package app.textstyle

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.model.BackgroundType
import app.resources.R
import app.theme.AppTheme
import app.utils.ColorValue
import app.utils.defaultWhite
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Font
import com.velmerel.model.Theme
import theme.editor.EditorTab

object ComponentSingletons {
    /**
     * The top and bottom spacers both draw the same 30 dp vertical spacer through two separate
     * functions.
     */
    val topSpacerLambda: @Composable () -> Unit = { createTopSpacerPreview() }
    val bottomSpacerLambda: @Composable () -> Unit = { createSpacerPreview() }
    /**
     * The RowScope receiver means this lambda fits only a RowScope slot, and it forwards that
     * receiver to createTextButtonPreview.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = { createTextButtonPreview() }
    val textButtonIconLambda: @Composable () -> Unit = { createIconButtonPreview() }
    val rotatedIconLambda: @Composable () -> Unit = { createIconPreview() }

    private val themePreviewLambda: @Composable () -> Unit = { createThemePreview() }
    private val imagePreviewLambda: @Composable () -> Unit = { createImagePreview() }
    private val colorPickerPreviewLambda: @Composable () -> Unit = { createColorPickerPreview() }
    private val buttonGroupPreviewLambda: @Composable () -> Unit = { createButtonGroupPreview() }
    private val tabsPreviewLambda: @Composable () -> Unit = { createTabsPreview() }
    private val textSectionPreviewLambda: @Composable () -> Unit = { createTextSectionPreview() }
    private val buttonPreviewLambda: @Composable () -> Unit = { createButtonPreview() }
    private val boxPreviewLambda: @Composable () -> Unit = { createBoxPreview() }
    private val fontPreviewLambda: @Composable () -> Unit = { createFontPreview() }
}

@Composable
private fun createFontPreview() {
    // A sample font is built from two literal strings, and the trailing lambda is left empty.
    fontOption(Font("AbrilFatface-Regular", "abrilfatface_regular.ttf")) {}
}

@Composable
private fun createImagePreview() {
    themeEditorScopeSelector(EditorTab.Image) {}
}

@Composable
private fun createTopSpacerPreview() {
    VerticalSpacer(modifier = Modifier.height(30.dp))
}

@Composable
private fun createTextSectionPreview() {
    fontPicker("", {}, {})
}

@Composable
private fun createButtonPreview() {
    colorPickerOption({})
}

@Composable
private fun createColorPickerPreview() {
    // Shows the text options selector with the Color option chosen and newly created option state.
    showTextOptionsSelector(TextStyleOption.Color, rememberTextOptionState()) {}
}

@Composable
private fun createBoxPreview() {
    colorOption(Color.Red, true, {})
}

@Composable
private fun createIconPreview() {
    // The arrow drawable is rotated 180 degrees, so it points the opposite way from its source
    // image; the null content description marks it as decorative.
    val painter = painterResource(R.drawable.ic_arrow)
    Icon(painter, null, Modifier.rotate(180f), AppTheme.colorScheme.iconTint)
}

@Composable
private fun createTabsPreview() {
    textSectionAppearanceItem(ColorValue.defaultWhite(), {}, {}, {})
}

@Composable
private fun createSpacerPreview() {
   VerticalSpacer(modifier = Modifier.height(30.dp))
}

@Composable
private fun createThemePreview() {
    // A complete sample Theme is built inline, with its text and background colors given as hex
    // strings and a plain color background.
    themePreviewItem(Theme(
        name = "Default", font = "HankenGrotesk-Medium", textColor = "#FFFFFFFF",
        backgroundTheme = BackgroundTheme(
            type = BackgroundType.color, value = "#151B24FF")), true) {}

}

@Composable
private fun createButtonGroupPreview() {
    backgroundOptionsSelector(onColorClick = {}, onImageClick = {}) {}
}

@Composable
private fun RowScope.createTextButtonPreview() {
    // The label and the icon in createIconButtonPreview both use the buttonContent color, so text
    // buttons and icon buttons share one tint.
    Text(stringResource(R.string.action_label), color = AppTheme.colorScheme.buttonContent,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.buttonLabel,
    )
}

@Composable
private fun createIconButtonPreview() {
    Icon(painterResource(R.drawable.ic_action), null, tint =
        AppTheme.colorScheme.buttonContent)
}
