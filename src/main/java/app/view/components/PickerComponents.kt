/*
 * Builds the rows and dialogs of the skin and reminder settings from theme colours. A time row
 * opens nothing itself: its tap goes to the caller, who can show the time picker dialog with a
 * state it holds. The appearance row draws one chip per ThemeMode and reports only a change. The
 * skin picker wrapper forwards the chosen persona to the content it is given.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.timePickerColors
import app.theme.timePickerRowColors
import app.theme2.Persona
import app.theme2.ThemeMode

// The picker rows and dialogs of the skin and reminder screens, as PickerSingletons shows them.

/** A row with [label] and the picked time [value]; a tap calls [onClick]. */
@Composable
fun TimePickerRow(label: String, value: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The row colours come from the current colour scheme, so they follow the skin.
    val colors = AppTheme.colorScheme.timePickerRowColors()
    Row(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, color = colors.titleColor, style = AppTheme.typography.body)
        // The time sits in an 8 dp rounded pill: background first, then a 1 dp border in the
        // ripple colour, then padding inside both.
        Text(
            text = value,
            modifier = Modifier
                .background(colors.timeContainerColor, RoundedCornerShape(8.dp))
                .border(1.dp, colors.rippleColor, RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = colors.timeColor,
            style = AppTheme.typography.body,
        )
    }
}

/** The time picker dialog for [state]; OK and back or an outside tap close it through [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialogContent(state: TimePickerState, onDismiss: () -> Unit) {
    val colors = AppTheme.colorScheme.timePickerColors()
    // The dialog has only OK, and OK just closes it. The picked hour and minute stay in the
    // TimePickerState the caller passed, so the caller reads them after the dialog closes. Back
    // and outside taps keep the change too.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { TimePicker(state = state, colors = colors) },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.ok)) }
        },
        containerColor = colors.containerColor,
    )
}

/** The appearance choices (automatic, light, dark); picking one hands it to [onChange]. */
@Composable
fun SkinAppearanceRow(value: ThemeMode, onChange: (ThemeMode) -> Unit, modifier: Modifier = Modifier) {
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // There is one equal-width chip per ThemeMode entry, in declaration order, each labelled
        // by its id with the first character upper-cased and no price. Tapping the chip that is
        // already selected does nothing, so onChange only hears real changes.
        ThemeMode.entries.forEach { mode ->
            planChip(
                text = mode.id.replaceFirstChar { it.uppercase() },
                price = "",
                onClick = { if (mode != value) onChange(mode) },
                isSelected = mode == value,
                modifier = Modifier.weight(1f),
                contentModifier = Modifier.padding(12.dp),
            )
        }
    }
}

/** The current skin's palette: one round swatch per main colour of the theme. */
@Composable
fun SkinPaletteSwatchesPreview() {
    // There are four swatches: background, surface, accent and on-surface. Each is a 32 dp circle
    // ringed in the outline colour, so a swatch that matches the page behind it still shows its
    // edge.
    val scheme = AppTheme.colorScheme
    val swatches = listOf(scheme.background, scheme.surface, scheme.accent, scheme.onSurface)
    Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        swatches.forEach { color ->
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .border(1.dp, scheme.outline, CircleShape)
                    .background(color, CircleShape)
            )
        }
    }
}

/** The skin picker with [content] drawn below the choices for the persona picked. */
@Composable
fun SkinPicker(
    state: PersonaAppearanceState,
    modifier: Modifier = Modifier,
    contentPadding: Modifier = Modifier,
    content: @Composable (Persona) -> Unit,
) = SkinPicker(
    state = state,
    onPersonaSelected = {},
    onAppearanceSelected = {},
    modifier = modifier,
    contentPadding = contentPadding,
    sectionContent = { content(state.persona) },
)
