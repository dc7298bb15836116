package app.view.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import quiz2.AnswerStatus

// The components below are the components of ButtonsKt, InputFieldsKt and ComponentAliases under the
// names the preview singletons (ButtonPreviews, InputsComposables, CommonComposables) call them by.

@Composable
fun actionLabelButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    ActionLabelButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

@Composable
fun buttonControl(icon: Int, enabled: Boolean = true, onClick: () -> Unit) = ButtonControl(icon, enabled, onClick)

@Composable
fun homeButtonDefault(text: String = "", icon: Int, onClick: () -> Unit, color: Color, selected: Boolean = false) =
    HomeButtonDefault(text = text, icon = icon, onClickButton = onClick, iconTint = color, selected = selected)

/** The floating button: [onClick] on a tap, [onValueChange] with each drag's x and y. */
@Composable
fun dormeroFloatingButton(onClick: () -> Unit, onValueChange: (Float, Float) -> Unit) =
    DormeroFloatingButton(onTap = onClick, onDrag = onValueChange)

/** A chip; [enabled] is the chip's selected look. */
@Composable
fun dormeroChip(text: String, enabled: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) =
    DormeroChip(label = text, selected = enabled, modifier = modifier, onClick = onClick)

@Composable
fun quizAnswerOptionButton(option: String, status: AnswerStatus, modifier: Modifier = Modifier, onClick: () -> Unit) =
    QuizAnswerOptionButtonBible(text = option, state = status, modifier = modifier, onClick = onClick)

@Composable
fun livingPremiumButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) =
    LivingPremiumButton(text = text, modifier = modifier, enabled = enabled, onClick = onClick)

/** An onboarding field that receives a value; [trailingContent] sits at its end. */
@Composable
fun onboardingReceivingTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    trailingContent: (@Composable () -> Unit)? = null,
) = RoundedTextField(value, onValueChange, modifier, placeholder = placeholder, trailingIcon = trailingContent)

/** A name entry: the [InputButton] in its [state]; [onClick] removes the entry. */
@Composable
fun addNameField(
    value: String,
    placeholder: String,
    state: ItemState,
    onValueChange: (String) -> Unit = {},
    onClick: () -> Unit,
    onStateChange: (InputButtonState) -> Unit,
) = InputButton(value, placeholder, InputButtonState.valueOf(state.name), onValueChange, onClick, onStateChange)

/** A quiz answer input: Done on the keyboard calls [onDone]; a disabled field is dimmed and takes no input. */
@Composable
fun answerTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) = RoundedTextField(
    value = value,
    onValueChange = { if (enabled) onValueChange(it) },
    modifier = if (enabled) modifier else modifier.alpha(0.5f),
    placeholder = placeholder,
    keyboardActions = KeyboardActions(onDone = { if (enabled) onDone() }),
    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
)

/** The back arrow button, tinted with the theme's icon tint. */
@Composable
fun TintedIconButton(onClick: () -> Unit) = BackButton(onClick)

/** The close button of a screen's top bar. */
@Composable
fun ActionButton(onClick: () -> Unit) = CloseButton(onClick)

/** A message with its [title], [text] and [icon]. */
@Composable
fun InfoMessage(title: String, text: String, icon: Int) = emptyState(title, text, icon)

/** A row's on/off switch. */
@Composable
fun ToggleItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit) = AppSwitch(checked, onCheckedChange)
