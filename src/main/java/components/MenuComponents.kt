package components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.quote.model.ThemeDetail
import app.theme.AppTheme
import app.view.components.MenuSectionHeader
import app.view.components.PrimaryButton
import app.view.components.ScreenTopBar
import app.view.components.SmallPrimaryButton
import app.view.components.ActionLabelButton
import app.view.components.TextField
import app.view.components.TextFieldDefaults
import app.view.components.ThemeComponents
import app.view.components.backNavigationIcon
import app.view.components.showSnackbarHost
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarStateHolder

// The shared pieces of the menu and onboarding screens, on top of the app's components.

/** The app's top bar with [title] and a navigation icon. */
@Composable
fun TopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
) = ScreenTopBar(title = title, navigationIcon = navigationIcon)

/** The back arrow of a top bar. */
@Composable
fun BackIconButton(onClick: () -> Unit) = backNavigationIcon(onClick)

/** Sends [event] once, when the screen enters composition. */
@Composable
fun TrackEventOnce(event: String) {
    LaunchedEffect(Unit) {
        AnalyticsManager.trackEvent(event)
    }
}

/** Shows the messages of [state] as snackbars. */
@Composable
fun MessageHost(state: SnackbarStateHolder) = showSnackbarHost(state)

@Composable
fun messageSnackbarHost(state: SnackbarStateHolder) = showSnackbarHost(state)

/** A primary button showing [content] instead of a text (e.g. a progress indicator). */
@Composable
fun primaryContentButton(
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) = PrimaryButton(modifier = modifier, enabled = isEnabled, onClick = onClick, content = content)

@Composable
fun smallPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    onClick: () -> Unit,
) = SmallPrimaryButton(text = text, modifier = modifier, enabled = isEnabled, onClick = onClick)

/** The text-only action button, e.g. "Add" in a screen's header. */
@Composable
fun actionLabelButton(
    text: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) = ActionLabelButton(text = text, modifier = modifier, onClick = onClick)

/** The app's text field; [shape] gives it other corners than the round default. */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    shape: Shape = AppTheme.shapes.inputShape,
) = TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    placeholder = placeholder,
    keyboardActions = keyboardActions,
    keyboardOptions = keyboardOptions,
    shape = shape,
)

/** Shapes of the fields and chips of the editing screens, from the current skin. */
object AppShapes {
    val fieldShape: Shape
        @Composable get() = AppTheme.shapes.largeInputShape

    val roundedShape: Shape
        @Composable get() = AppTheme.shapes.chipShape
}

/**
 * A multi-line text editor: the text starts at the top, [labelPlaceholder] shows while it is
 * empty, and [trailingContent] sits under the text at the end.
 */
@Composable
fun textEditorField(
    value: String,
    onValueChange: (String) -> Unit,
    labelPlaceholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    focusRequester: FocusRequester = FocusRequester(),
    trailingContent: @Composable () -> Unit = {},
) {
    val styles = TextFieldDefaults.textFieldStyles()
    val textColor = AppTheme.colorScheme.onSurface
    Column(
        modifier = modifier
            .background(AppTheme.colorScheme.surface, AppTheme.shapes.largeInputShape)
            .padding(16.dp),
    ) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                enabled = enabled,
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                textStyle = styles.textStyle.copy(color = textColor),
            )
            if (value.isEmpty()) {
                Text(text = labelPlaceholder, color = textColor.copy(alpha = 0.5f), style = styles.placeholderStyle)
            }
        }
        Box(modifier = Modifier.align(Alignment.End)) {
            trailingContent()
        }
    }
}

/** The app's on/off switch. */
@Composable
fun appSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(),
) = Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled, colors = colors)

/** Draws a rounded frame of [color]: the content sits [padding] inside it. */
fun Modifier.borderedModifier(color: Color, cornerRadius: Dp, padding: Dp): Modifier =
    background(color, RoundedCornerShape(cornerRadius)).padding(padding)

/** The background of [theme] (image, video or color), without the quote. */
@Composable
fun themeBackgroundSimple(theme: ThemeDetail, modifier: Modifier = Modifier) =
    ThemeComponents.ThemeBackground(theme = theme, modifier = modifier)

/** [text] drawn in the font, color and style of [theme]. */
@Composable
fun themeTextStyled(text: String, theme: ThemeDetail, modifier: Modifier = Modifier) =
    ThemeComponents.ThemeText(text = text, theme = theme, modifier = modifier)

/** A menu section: its header title, then [footerTextContent] under it. */
@Composable
fun menuSectionHeaderWrapper(titleText: String, footerTextContent: @Composable () -> Unit) {
    Column {
        MenuSectionHeader(text = titleText)
        footerTextContent()
    }
}

/** Clickable without a ripple; the element shrinks slightly while pressed. */
fun Modifier.scaleClickable(onClick: () -> Unit): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val scale by animateFloatAsState(targetValue = if (pressed) 0.95f else 1f, label = "scaleClickable")
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
}
