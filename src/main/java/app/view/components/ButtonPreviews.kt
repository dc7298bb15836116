/*
 * Collects preview content for the app's button components as composable lambdas, mostly showing
 * each component in an enabled and a disabled state with empty click handlers. Lambdas with a
 * ColumnScope receiver cannot run alone; where a matching host exists, it hands that content to
 * PreviewColumn, which supplies the column. Other previews build their own layout with Column or
 * Box, or leave arrangement to their caller.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.onboarding.PreviewColumn
import app.resources.StringIds
import app.theme.AppTheme
import quiz2.AnswerStatus

/**
 * Holds each preview as a lambda value rather than a function, so it can be passed as an argument
 * to a host such as PreviewColumn.
 */
object ButtonPreviews {

    /**
     * Renders primaryButton twice with identical text, once in its default state and once with
     * enabled = false, so the two states differ only in that flag.
     */
    private val textPreview: (@Composable ColumnScope.() -> Unit) = {
        primaryButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
        ) { /* no-op */ }

        primaryButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
        ) { /* no-op */ }
    }

    /**
     * Takes no receiver, so it can be called anywhere; it gets textPreview its ColumnScope by
     * passing it to PreviewColumn.
     */
    private val textPreviewHost: (@Composable () -> Unit) = {
        PreviewColumn(textPreview)
    }

    /**
     * Stacks four buttons: secondaryButton and destructiveButton, each as an enabled then disabled
     * pair.
     */
    private val destructiveButtonsPreview: (@Composable ColumnScope.() -> Unit) = {
        secondaryButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
        ) { /* no-op */ }

        secondaryButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
        ) { /* no-op */ }

        destructiveButton(
            text = "Destructive Button",
            modifier = Modifier.fillMaxWidth(),
        ) { /* no-op */ }

        destructiveButton(
            text = "Destructive Button",
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
        ) { /* no-op */ }
    }

    private val destructiveButtonsPreviewHost: (@Composable () -> Unit) = {
        PreviewColumn(destructiveButtonsPreview)
    }

    /**
     * Follows the same enabled then disabled pattern, here for actionLabelButton.
     */
    private val textPairPreview: (@Composable ColumnScope.() -> Unit) = {
        actionLabelButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
        ) { /* no-op */ }

        actionLabelButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
        ) { /* no-op */ }
    }

    private val textPairPreviewHost: (@Composable () -> Unit) = {
        PreviewColumn(textPairPreview)
    }

    /**
     * Shows a premiumButton pair, but has no host here, so it only runs where a caller supplies a
     * ColumnScope.
     */
    private val textActionsPreview: (@Composable ColumnScope.() -> Unit) = {
        premiumButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
        ) { /* no-op */ }

        premiumButton(
            text = "Text",
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
        ) { /* no-op */ }
    }

    /**
     * Passes only an icon id and a click lambda, so any other buttonControl parameters keep their
     * defaults.
     */
    private val wrappedButtonPreview: (@Composable () -> Unit) = {
        buttonControl(
            icon = StringIds.buttonControlIcon,
        ) { /* no-op */ }
    }

    /**
     * The only public preview, so code outside this object can read it; the tint is read from
     * AppTheme.colorScheme.
     */
    val backIconButtonPreview: (@Composable () -> Unit) = {
        Icon(
            painter = painterResource(StringIds.backIcon),
            contentDescription = "back",
            tint = AppTheme.colorScheme.iconTint,
        )
    }

    private val clickButtonPreview: (@Composable () -> Unit) = {
        clickableText(
            text = "Click me!",
            onClick = { },
        )
    }

    /**
     * Emits two homeButtonDefault calls that share icon and colour and differ only in text, empty
     * versus "General"; with no wrapping layout, the caller decides how they are arranged.
     */
    private val generalTextPreview: (@Composable () -> Unit) = {
        homeButtonDefault(
            text = "",
            icon = StringIds.homeButtonIcon,
            onClick = { },
            color = Color.Black,
        )

        homeButtonDefault(
            text = "General",
            icon = StringIds.homeButtonIcon,
            onClick = { },
            color = Color.Black,
        )
    }

    /**
     * Both parameters of the onValueChange callback are ignored, so value changes have no effect
     * in the preview.
     */
    private val sliderPreview: (@Composable ColumnScope.() -> Unit) = {
        dormeroFloatingButton(
            onClick = { },
            onValueChange = { _, _ -> },
        )
    }

    private val sliderPreviewHost: (@Composable () -> Unit) = {
        PreviewColumn(sliderPreview)
    }

    /**
     * Shows three chips: the first disabled, the other two enabled.
     */
    private val labeledItemsPreview: (@Composable ColumnScope.() -> Unit) = {
        dormeroChip(
            text = "A",
            enabled = false,
        ) { /* no-op */ }

        dormeroChip(
            text = "B",
            enabled = true,
        ) { /* no-op */ }

        dormeroChip(
            text = "Default",
            enabled = true,
        ) { /* no-op */ }
    }

    private val labeledItemsPreviewHost: (@Composable () -> Unit) = {
        PreviewColumn(labeledItemsPreview)
    }

    /**
     * Builds its own Column rather than using PreviewColumn: themed background, 16 dp padding, 12
     * dp gaps between items, and start alignment.
     */
    private val personaButtonsPreview: (@Composable () -> Unit) = {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.backgroundColor)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The three options differ only in text and in AnswerStatus (Neutral, Success,
            // Failure), so each status style appears once.
            quizAnswerOptionButton(
                option = "Moses",
                status = AnswerStatus.Neutral,
                modifier = Modifier.fillMaxWidth(),
            ) { /* no-op */ }

            quizAnswerOptionButton(
                option = "God",
                status = AnswerStatus.Success,
                modifier = Modifier.fillMaxWidth(),
            ) { /* no-op */ }

            quizAnswerOptionButton(
                option = "Jesus",
                status = AnswerStatus.Failure,
                modifier = Modifier.fillMaxWidth(),
            ) { /* no-op */ }
        }
    }

    /**
     * Wraps the button in a Box with 16 dp padding, anchored at the top start.
     */
    private val trialButtonPreview: (@Composable () -> Unit) = {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // fillMaxWidth fills the width left inside the Box after its padding.
            livingPremiumButton(
                text = "Start 3-day free trial now",
                modifier = Modifier.fillMaxWidth(),
            ) { /* no-op */ }
        }
    }
}
