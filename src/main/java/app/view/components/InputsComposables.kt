/*
 * Holds composable lambdas. Most are private samples that draw the app's text fields and buttons
 * with fixed text and no-op callbacks. The public ones are a hint message renderer, a gradient add
 * button, plus icons turned 45 degrees and an empty slot, which callers can pass as content. Each
 * preview or host lambda wraps a ColumnScope sample so it can be handed to PreviewColumn. No
 * lambda keeps state, so they can be used in any order.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import app.onboarding.PreviewColumn
import app.theme.AppTheme

object InputsComposables {

    /**
     * Picks an icon and a localized message for the hint and hands both to inputStateMessage. For
     * MinCharactersHint, minChars fills the string's format argument: a hint with minChars 3 puts
     * 3 into R.string.hint_min_characters. Any other TextFieldHint subtype draws nothing.
     */
    val stateMessageLambda: @Composable (TextFieldHint) -> Unit = { hint ->
        when (hint) {
            is TextFieldHint.MinCharactersHint -> inputStateMessage(
                R.drawable.ic_hint_characters,
                stringResource(R.string.hint_min_characters, hint.minChars)
            )
            is TextFieldHint.DefaultHint -> inputStateMessage(
                R.drawable.ic_hint_default,
                stringResource(R.string.hint_default)
            )
            else -> {}
        }
    }

    // Plus icon turned by 45 degrees so it reads as a cross
    private val clearIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = "clear",
            modifier = Modifier.rotate(45f),
            tint = Color.Unspecified
        )
    }

    /**
     * Shows three states side by side: empty with only the label, filled, and filled with the
     * cross icon in the trailing slot.
     */
    private val nameFieldsLambda: @Composable ColumnScope.() -> Unit = {
        onboardingReceivingTextField("", {}, Modifier.fillMaxWidth(), "Name")
        onboardingReceivingTextField("Hello there", {}, Modifier.fillMaxWidth(), "Name")
        onboardingReceivingTextField("Hello there", {}, Modifier.fillMaxWidth(), "Name", clearIconLambda)
    }

    private val nameFieldsHostLambda: @Composable () -> Unit = {
        PreviewColumn(nameFieldsLambda)
    }

    /**
     * Empty slot, so largeTextField below gets trailing content that draws nothing.
     */
    private val emptyRowLambda: @Composable () -> Unit = {}

    private val nameFieldLambda: @Composable ColumnScope.() -> Unit = {
        largeTextField("", {}, Modifier.fillMaxWidth(), "Name", trailingContent = emptyRowLambda)
    }

    private val nameFieldPreviewLambda: @Composable () -> Unit = {
        PreviewColumn(nameFieldLambda)
    }

    /**
     * Pairs an empty and a filled field so the label can be compared in both states.
     */
    private val loremFieldsLambda: @Composable ColumnScope.() -> Unit = {
        textField("", {}, label = "Lorem")
        textField("Hello", {}, label = "Lorem")
    }

    private val loremFieldsPreviewLambda: @Composable () -> Unit = {
        PreviewColumn(loremFieldsLambda)
    }

    /**
     * With startX at positive infinity and endX at 0, the gradient runs from the right edge to the
     * left edge. buttonGradientStart therefore sits on the right and buttonGradientEnd on the
     * left. The 48.dp rounded shape clips the background into a pill.
     */
    val addButtonLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier.background(
                Brush.horizontalGradient(
                    listOf(AppTheme.colorScheme.buttonGradientStart, AppTheme.colorScheme.buttonGradientEnd),
                    startX = Float.POSITIVE_INFINITY,
                    endX = 0f
                ),
                RoundedCornerShape(48.dp)
            ),
            contentAlignment = Alignment.Center
        ) {
            // onGradient tint keeps the icon readable against either gradient color.
            Icon(
                painter = painterResource(R.drawable.ic_add),
                contentDescription = "add",
                tint = AppTheme.colorScheme.onGradient
            )
        }
    }

    /**
     * Draws the same crossed plus as clearIconLambda, but with a null contentDescription, so
     * accessibility services treat it as decorative.
     */
    val iconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = null,
            modifier = Modifier.rotate(45f),
            tint = Color.Unspecified
        )
    }

    /**
     * Renders exactly like iconLambda.
     */
    val rotatedIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_plus),
            contentDescription = null,
            modifier = Modifier.rotate(45f),
            tint = Color.Unspecified
        )
    }

    /**
     * Walks addNameField through each ItemState: Add, Editable while empty, Editable with text,
     * and Setted with text. addButton is shown last for comparison.
     */
    private val addNameLambda: @Composable ColumnScope.() -> Unit = {
        addNameField("", "Add name", ItemState.Add, onClick = {}, onStateChange = {})
        addNameField("", "Add name", ItemState.Editable, onClick = {}, onStateChange = {})
        addNameField("Qwerty", "Add name", ItemState.Editable, onClick = {}, onStateChange = {})
        addNameField("Qwerty", "Add name", ItemState.Setted, onClick = {}, onStateChange = {})
        addButton {}
    }

    private val addNamePreviewLambda: @Composable () -> Unit = {
        PreviewColumn(addNameLambda)
    }

    private val answerFieldLambda: @Composable () -> Unit = {
        Box(modifier = Modifier.padding(16.dp)) {
            // The field is disabled here, so the sample shows its inactive look.
            answerTextField("", {}, "Type your answer", {}, enabled = false)
        }
    }

    /**
     * Public empty slot for callers that must pass content but want none shown.
     */
    val emptyContentLambda: @Composable () -> Unit = {}

    private val pasteButtonLambda: @Composable () -> Unit = {
        secondaryButton("Paste", onClick = {})
    }

    private val quotesLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.background)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The paste button fills the trailing slot of the empty quote field.
            longTextField(
                "",
                {},
                "Your quotes",
                Modifier.fillMaxWidth().height(200.dp),
                trailingContent = pasteButtonLambda
            )
            // The two-line value shows how multi-line text lays out inside the fixed 200.dp
            // height.
            longTextField(
                "First line\nSecond line",
                {},
                "Your quotes",
                Modifier.fillMaxWidth().height(200.dp),
                false
            )
        }
    }
}
