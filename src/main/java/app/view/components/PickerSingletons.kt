/*
 * Holds fixed composable lambdas that render picker and button samples with placeholder values and
 * no-op callbacks. Most wrap a single component, while timePickerPreview nests buttonPreview
 * inside a SkinPicker as its per-persona content.
 */
package app.view.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme2.Persona
import app.theme2.ThemeMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberTimePickerState

/** Composable lambdas shared by the picker components and their previews. */
@OptIn(ExperimentalMaterial3Api::class)
internal object PickerSingletons {

    val pickerPreview: @Composable () -> Unit = {
        SkinPaletteSwatchesPreview()
    }

    val autoPickerPreview: @Composable () -> Unit = {
        SkinAppearanceRow(
            value = ThemeMode.AUTO,
            onChange = {},
            modifier = Modifier.padding(16.dp),
        )
    }

    val timePickerRow: @Composable () -> Unit = {
        TimePickerRow(
            label = "Start at",
            value = "10:00",
            onClick = {},
        )
    }

    /**
     * Renders nothing, for slots that take content with no arguments.
     */
    val emptyPreview: @Composable () -> Unit =
        {}

    val emptyPersonaContent: @Composable (Persona) -> Unit =
        {}

    /**
     * Ignores the persona it receives and always shows the same full-width primary button,
     * labelled with the StringRes.ve text.
     */
    val buttonPreview: @Composable (Persona) -> Unit = { persona ->
        primaryButton(
            text = stringResource(StringRes.ve),
            modifier = Modifier.fillMaxWidth(),
            onClick = {},
        )
    }

    /**
     * Renders time picker dialog content in 24-hour mode, keeping its state across recompositions
     * through rememberTimePickerState.
     */
    val indicatorPreview: @Composable () -> Unit = {
        val state = rememberTimePickerState(
            is24Hour = true
        )
        TimePickerDialogContent(
            state = state,
            onDismiss = {},
        )
    }

    /**
     * Shows a full-width SkinPicker whose state starts at the minimalist persona in automatic
     * theme mode, drawing buttonPreview for each persona.
     */
    val timePickerPreview: @Composable () -> Unit = {
        val state = rememberSkinPickerState(Persona.MINIMALIST, ThemeMode.AUTO)
        SkinPicker(
            state = state,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = Modifier.padding(24.dp),
            content = buttonPreview,
        )
    }
}
