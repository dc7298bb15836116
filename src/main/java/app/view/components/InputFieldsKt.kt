/*
 * Provides themed Compose text inputs built on BasicTextField, plus a button that turns into an
 * inline editor. Every field draws its own placeholder in the decoration box, and only while the
 * text is empty. Most fields leave the text with the caller through value and onValueChange.
 * EditableState and LargeCounterTextField instead keep a local TextFieldValue so they can control
 * the cursor, and pass each edit outward. Focus is tracked in local state set by onFocusChanged,
 * and some widgets request focus once in a LaunchedEffect. InputButton holds no state: the caller
 * owns InputButtonState and changes it through onStateChange.
 */
package app.view.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.theme.AppTheme
import theme.InputColors
import theme.inputColors

/**
 * A shared spring for Float animations with stiffness 200 and the default damping ratio.
 */
val floatSpec: SpringSpec<Float> = spring(stiffness = 200f)

/**
 * A single-line field whose text is owned by the caller. Each edit goes to onValueChange, and the
 * field shows only what value holds. Focus is kept locally and passed to the colors' animated
 * background and border. isCompact lowers the minimum height from 48dp to 38dp. The decoration row
 * lays out the leading icon, the text area and then the trailing icon.
 */
@Composable
fun RoundedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: InputColors = inputColors(AppTheme.colors),
    textFieldStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    isCompact: Boolean = false
) {
    // This is written only by onFocusChanged below, so the first frame is drawn with the unfocused
    // colors.
    var isFocused by remember { mutableStateOf(false) }
    val backgroundColor by colors.animatedBackgroundColor(isFocused)
    val borderColor by colors.animatedBorderColor(isFocused)
    val minHeight = if (isCompact) 38.dp else 48.dp
    // Border and background come before the padding so they span the whole width while the text
    // sits 16dp in from each side.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .border(1.dp, borderColor, AppTheme.shapes.field)
            .background(backgroundColor, AppTheme.shapes.field)
            .padding(horizontal = 16.dp)
            .onFocusChanged { focusState -> isFocused = focusState.isFocused }
            .heightIn(min = minHeight),
        textStyle = textFieldStyles.textStyle.copy(color = colors.textColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        cursorBrush = SolidColor(AppTheme.colors.textPrimary),
        decorationBox = { innerTextField ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                leadingIcon?.invoke()
                // weight(1f) gives the text area all the width the icons leave, which keeps the
                // icons at the edges. The Box stacks the placeholder under innerTextField so the
                // cursor starts over the placeholder text.
                Box(modifier = Modifier.weight(1f)) {
                    // Both checks must pass, so an empty placeholder draws nothing even when value
                    // is empty.
                    if (value.isEmpty() && placeholder.isNotEmpty()) {
                        Text(
                            text = placeholder,
                            color = colors.placeholderColor,
                            style = textFieldStyles.placeholderStyle
                        )
                    }
                    innerTextField()
                }
                trailingIcon?.invoke()
            }
        }
    )
}

/**
 * Passes its arguments by position to RoundedTextField, so both parameter lists must stay in the
 * same order. leadingIcon and trailingIcon have the same type, so swapping their positions would
 * still compile but would move the icons to the other side.
 */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: (@Composable () -> Unit)? = null,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    trailingIcon: (@Composable () -> Unit)? = null,
    colors: InputColors = inputColors(AppTheme.colors),
    textFieldStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    isCompact: Boolean = false,
    shape: Shape = RoundedCornerShape(52.dp)
) {
    RoundedTextField(
        value,
        onValueChange,
        modifier,
        leadingIcon,
        placeholder,
        keyboardActions,
        keyboardOptions,
        trailingIcon,
        colors,
        textFieldStyles,
        isCompact
    )
}

/**
 * The view for an input that holds a value. Tapping the row calls onClick, and the close button
 * calls onRemoveClick.
 */
@Composable
fun SettedState(value: String, onClick: () -> Unit, onRemoveClick: () -> Unit) {
    // The gradient runs from startX at the infinite right edge to endX 0, so gradientStart is
    // drawn at the right and gradientEnd at the left. AddButtonState and EditableState use the
    // same background.
    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    colors = listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f
                )
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = value, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        // The close button has its own clickable, so a tap on it is handled there and does not
        // also reach the row's onClick.
        LittleIconButton(
            icon = { Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null) },
            onClick = { onRemoveClick() }
        )
    }
}

/**
 * The empty view shows an add icon next to the placeholder, and the whole row is one click target.
 */
@Composable
fun AddButtonState(placeholder: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    colors = listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f
                )
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified draws the drawable in its own colors instead of tinting it with the
        // content color.
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = null,
            modifier = Modifier.padding(4.dp),
            tint = Color.Unspecified
        )
        Text(text = placeholder, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
    }
}

/**
 * An inline editor seeded once from value. Each edit is sent to onTextChange, and the IME Done
 * action passes the current text to onDone. The field is as wide as its text but never narrower
 * than the placeholder.
 */
@Composable
fun EditableState(value: String, placeholder: String, onDone: (String) -> Unit, onTextChange: (String) -> Unit) {
    val focusRequester = remember { FocusRequester() }
    val textMeasurer = rememberTextMeasurer()
    val textStyle = AppTheme.typography.body
    val density = LocalDensity.current
    // Keeps the field at least as wide as the placeholder text.
    val placeholderWidth = remember(textMeasurer) {
        // measure returns a size in pixels, and density turns it into dp for defaultMinSize below.
        with(density) { textMeasurer.measure(placeholder, textStyle).size.width.toDp() }
    }
    // remember has no key, so once this view is shown, later changes to value from the parent do
    // not reach the field. The cursor starts after the last character; for example, "abc" gives
    // TextRange(3).
    var textField by remember {
        mutableStateOf(
            TextFieldValue(value, if (value.isEmpty()) TextRange.Zero else TextRange(value.length))
        )
    }
    // This is recomputed whenever textField changes and controls whether the clear button is
    // visible.
    val hasText = remember(textField) { textField.text.isNotEmpty() }
    // The key is Unit, so focus is requested once each time EditableState enters composition,
    // which happens on every switch to the Editable state.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Row(
        modifier = Modifier
            .background(
                Brush.horizontalGradient(
                    colors = listOf(AppTheme.colors.gradientStart, AppTheme.colors.gradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f
                )
            )
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The field keeps its own TextFieldValue and passes only the text outward, so the cursor
        // and selection stay local.
        BasicTextField(
            value = textField,
            onValueChange = {
                textField = it
                onTextChange(textField.text)
            },
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .defaultMinSize(minWidth = placeholderWidth)
                .focusRequester(focusRequester),
            textStyle = AppTheme.typography.body.copy(color = AppTheme.colors.textPrimary),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { onDone(textField.text) }),
            decorationBox = { innerTextField ->
                if (textField.text.isEmpty()) {
                    Text(text = placeholder, color = AppTheme.colors.textHint, style = AppTheme.typography.body)
                }
                innerTextField()
            }
        )
        // The clear button animates out once the text is empty and back in after the first
        // character is typed.
        AnimatedVisibility(visible = hasText) {
            LittleIconButton(
                icon = { Icon(painter = painterResource(R.drawable.ic_close), contentDescription = null) },
                onClick = {
                    textField = textField.copy(text = "")
                    onTextChange(textField.text)
                }
            )
        }
    }
}

/**
 * A caption line that puts a 16sp icon in front of the text. icon is a drawable resource id. The
 * "icon" key in appendInlineContent must match the map key below, or the reserved space is left
 * empty.
 */
@Composable
fun TextHint(icon: Int, text: String) {
    val colors = inputColors(AppTheme.colors)
    val annotatedText = buildAnnotatedString {
        appendInlineContent("icon")
        append(text)
    }
    val inlineContent = mapOf(
        "icon" to InlineTextContent(Placeholder(16.sp, 16.sp, PlaceholderVerticalAlign.Center)) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colors.placeholderColor
            )
        }
    )
    Text(
        text = annotatedText,
        color = colors.placeholderColor,
        inlineContent = inlineContent,
        style = AppTheme.typography.caption
    )
}

/**
 * A stateless button that switches between three views: Add goes to Editable on tap. Editable goes
 * to Setted on Done with non-blank text, or calls onRemoveClick if the text is blank. Setted goes
 * back to Editable on tap, and its close button calls onRemoveClick. onValueChange does nothing by
 * default.
 */
@Composable
fun InputButton(
    value: String,
    placeholder: String,
    state: InputButtonState,
    onValueChange: (String) -> Unit = {},
    onRemoveClick: () -> Unit,
    onStateChange: (InputButtonState) -> Unit
) {
    Surface(
        modifier = Modifier.defaultMinSize(60.dp, 60.dp),
        shape = RoundedCornerShape(48.dp),
        color = AppTheme.colors.buttonBackground,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        // AnimatedContent is keyed on state. EditableState is composed anew on each entry, so its
        // local text is seeded again from value and it requests focus again.
        AnimatedContent(targetState = state, label = "InputButton") { currentState ->
            when (currentState) {
                // Add has no text of its own; a tap only asks the caller to move to Editable.
                InputButtonState.Add -> AddButtonState(
                    placeholder = placeholder,
                    onClick = { onStateChange(InputButtonState.Editable) }
                )
                // value here is the caller's current text. While editing, each change goes back
                // through onTextChange so value stays in step.
                InputButtonState.Editable -> EditableState(
                    value = value,
                    placeholder = placeholder,
                    onDone = { text ->
                        onValueChange(text)
                        // A blank entry removes the input instead of setting it.
                        if (text.isBlank()) {
                            onRemoveClick()
                        } else {
                            onStateChange(InputButtonState.Setted)
                        }
                    },
                    onTextChange = { text -> onValueChange(text) }
                )
                // From Setted, tapping returns to Editable with the same value, and the close
                // button removes the entry.
                InputButtonState.Setted -> SettedState(
                    value = value,
                    onClick = { onStateChange(InputButtonState.Editable) },
                    onRemoveClick = { onRemoveClick() }
                )
            }
        }
    }
}

/**
 * A tall text area, at least 170dp, that caps its length at maxLength and shows an "n/max" counter
 * below. A local TextFieldValue holds the cursor, and outside changes to value are copied into it.
 * Background and border colors follow whether value is empty, not focus.
 */
@Composable
fun LargeCounterTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    maxLength: Int = 250,
    trailingContent: (@Composable () -> Unit)? = null,
    status: FieldStatus = FieldStatus.Idle,
    focusRequester: FocusRequester = FocusRequester(),
    colors: InputColors = inputColors(AppTheme.colors),
    textFieldStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles(),
    showStatus: Boolean = true,
    autoFocus: Boolean = true
) {
    var isFocused by remember { mutableStateOf(false) }
    // This keeps the requester from the first composition. The default argument builds a new
    // FocusRequester on every recomposition, and remember keeps the field tied to the first one.
    val requester = remember { focusRequester }
    // Seeded once; later updates arrive only through the LaunchedEffect below.
    var textField by remember { mutableStateOf(TextFieldValue(value)) }
    // Syncs external value changes into the local field state.
    LaunchedEffect(value) {
        // When the change came from this field, onValueChange has already made value equal the
        // field text, so nothing happens and the cursor stays put. Only outside edits move the
        // cursor to the end; for example, the parent setting "hello" gives selection 5.
        if (value != textField.text) {
            textField = textField.copy(text = value, selection = TextRange(value.length))
        }
    }
    // An empty value uses the idle colors even while focused, and any text switches to the focused
    // colors with an animation.
    val backgroundColor by animateColorAsState(
        if (value.isEmpty()) colors.backgroundColor else colors.focusedBackgroundColor,
        label = "ColorAnimation"
    )
    val borderColor by animateColorAsState(
        if (value.isEmpty()) colors.borderColor else colors.focusedBorderColor,
        label = "ColorAnimation"
    )
    val textFieldModifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 170.dp)
        .focusRequester(requester)
        .onFocusChanged { focusState -> isFocused = focusState.isFocused }
    // The key is Unit, so focus is requested only on the first composition. Changing autoFocus
    // later has no effect.
    LaunchedEffect(Unit) {
        if (autoFocus) {
            requester.requestFocus()
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        val shape = TextFieldDefaults.MinHeight
        Column(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 170.dp)
                .background(backgroundColor, shape)
                .border(AppTheme.dimensions.borderWidth, borderColor, shape)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BasicTextField(
                value = textField,
                onValueChange = {
                    if (it.text.length <= maxLength) {
                        textField = it
                        onValueChange(textField.text)
                    }
                },
                modifier = textFieldModifier,
                textStyle = textFieldStyles.textStyle.copy(color = colors.textColor),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                cursorBrush = SolidColor(AppTheme.colors.textPrimary),
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth()) {
                        // The check reads the caller's value, not the local textField.
                        if (value.isEmpty() && placeholder.isNotEmpty()) {
                            Text(
                                text = placeholder,
                                color = colors.placeholderColor,
                                style = textFieldStyles.placeholderStyle
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
        // The status area takes five parts of the row's width and the counter one part. With
        // showStatus false, the counter is the only weighted child and takes the whole row.
        Row(
            modifier = Modifier.heightIn(min = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            if (showStatus) {
                Crossfade(
                    targetState = status,
                    modifier = Modifier.weight(5f),
                    label = "AnimatedContentLabel"
                ) { }
            }
            // Counts value.length in UTF-16 chars, the same measure the maxLength check uses; for
            // example, "12/250".
            Text(
                text = "${value.length}/$maxLength",
                modifier = Modifier.weight(1f),
                color = colors.placeholderColor,
                textAlign = TextAlign.End,
                style = AppTheme.typography.caption
            )
        }
    }
}

/**
 * A fixed-height field, 66dp tall including 8dp of vertical padding, whose text is owned by the
 * caller. The placeholder appears only while value is empty and placeholder is not empty.
 */
@Composable
fun LargeTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    trailingIcon: (@Composable () -> Unit)? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    colors: InputColors = inputColors(AppTheme.colors),
    textFieldStyles: TextFieldStyles = TextFieldDefaults.textFieldStyles()
) {
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .height(66.dp)
            .background(colors.backgroundColor, TextFieldDefaults.LargeHeight)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        textStyle = textFieldStyles.textStyle.copy(color = colors.textColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        decorationBox = { innerTextField ->
            if (value.isEmpty() && placeholder.isNotEmpty()) {
                Text(
                    text = placeholder,
                    modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                    color = colors.placeholderColor,
                    style = textFieldStyles.placeholderStyle
                )
            }
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The trailing icon is placed after the inner text field in the same row.
                innerTextField()
                trailingIcon?.invoke()
            }
        }
    )
}

/**
 * A multi-line editor box with trailingContent pinned to its bottom-end corner. Focus switches the
 * background and border colors at once, without animation. The FocusRequester default is
 * remembered, so it is stable unless the caller passes its own.
 */
@Composable
fun TextEditorField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    focusRequester: FocusRequester = remember { FocusRequester() },
    colors: InputColors = inputColors(AppTheme.colors),
    trailingContent: @Composable () -> Unit = {}
) {
    var isFocused by remember { mutableStateOf(false) }
    val shape = AppTheme.shapes.editor
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (isFocused) colors.focusedBackgroundColor else colors.backgroundColor)
            .border(1.5.dp, if (isFocused) colors.focusedBorderColor else colors.borderColor, shape)
    ) {
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .matchParentSize()
                .focusRequester(focusRequester)
                .onFocusChanged { focusState -> isFocused = focusState.isFocused }
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 52.dp),
            enabled = enabled,
            textStyle = AppTheme.typography.body.copy(color = colors.textColor),
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
            cursorBrush = SolidColor(colors.textColor),
            decorationBox = { innerTextField ->
                Box {
                    if (value.isEmpty()) {
                        Text(text = placeholder, color = colors.placeholderColor, style = AppTheme.typography.body)
                    }
                    innerTextField()
                }
            }
        )
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        ) {
            trailingContent()
        }
    }
}

/**
 * A RoundedTextField with a Send IME action that starts with sentence capitalization. Sending
 * clears focus first and then calls onSend.
 */
@Composable
fun OnboardingOpenTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    autoFocus: Boolean = true
) {
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Keyed on autoFocus, so changing it from false to true later also requests focus.
    LaunchedEffect(autoFocus) {
        if (autoFocus) {
            focusRequester.requestFocus()
        }
    }
    // This chain is placed ahead of RoundedTextField's own modifiers. The outer heightIn(min =
    // 54dp) wins over the inner 48dp minimum, so the field is at least 54dp tall.
    RoundedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 54.dp)
            .focusRequester(focusRequester),
        placeholder = placeholder,
        keyboardActions = KeyboardActions(onSend = {
            focusManager.clearFocus()
            onSend()
        }),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Send
        )
    )
}

/**
 * Uses the same surface styling as InputButton. Surface(onClick) makes the whole round surface
 * clickable.
 */
@Composable
fun PlusButton(onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.defaultMinSize(60.dp, 60.dp),
        shape = RoundedCornerShape(48.dp),
        color = AppTheme.colors.buttonBackground,
        shadowElevation = 12.dp,
        border = BorderStroke(1.dp, AppTheme.colors.border)
    ) {
        Icon(painter = painterResource(R.drawable.ic_add), contentDescription = null)
    }
}

/**
 * A small circular touch target around an icon.
 */
@Composable
fun LittleIconButton(icon: @Composable () -> Unit, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Remembered so the same interaction source, and with it any ripple in progress, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // clip comes before clickable so the ripple is drawn inside the circle. The padding comes
    // after it, so the 4dp ring around the icon is also tappable.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = true,
                onClick = onClick
            )
            .padding(4.dp)
    ) {
        icon()
    }
}
