package app.view.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme2.Persona
import app.theme2.ThemeMode

/**
 * A square choice with an image above its label, outlined in the accent colour while selected.
 */
@Composable
fun verticalTextImageChip(
    text: String,
    icon: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        border = BorderStroke(
            if (isSelected) 2.dp else 1.dp,
            if (isSelected) AppTheme.colorScheme.accent else AppTheme.colorScheme.outline,
        ),
    ) {
        Column(
            modifier = Modifier.padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        ) {
            Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(40.dp))
            Text(
                text = text,
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                maxLines = 2,
            )
        }
    }
}

/** A row with [text] and a switch; a change calls [onValueChange]. */
@Composable
fun switchDetailCell(
    text: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onValueChange: () -> Unit,
) = titleSwitchRow(title = text, checked = checked, modifier = modifier, onCheckedChange = { onValueChange() })

/** A row with [title] and a switch; a change hands the new value to [onCheckedChange]. */
@Composable
fun switchDetailCell(
    title: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit,
) = titleSwitchRow(title = title, checked = checked, modifier = modifier, onCheckedChange = onCheckedChange)

/**
 * Asks to confirm deleting the account: Delete calls [onConfirm], Cancel calls [onCancel], and back
 * or an outside tap calls [onDismiss].
 */
@Composable
fun DeleteAccountDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    DoubleButtonMessageDialog(
        onDismiss = onDismiss,
        title = stringResource(app.R.string.deleteAccountTitle),
        message = "",
        confirmButton = stringResource(app.R.string.delete) to onConfirm,
        dismissButton = stringResource(app.R.string.cancel) to onCancel,
    )
}

/** The onboarding screens' side inset. */
fun Modifier.padded(): Modifier = this.padding(horizontal = 24.dp)

/**
 * The skin picker's state, starting from [initialSkin] and [initialAppearance]; the automatic
 * appearance follows the system's dark setting.
 */
@Composable
fun rememberSkinPickerState(initialSkin: Persona, initialAppearance: ThemeMode): PersonaAppearanceState {
    val systemDark by rememberUpdatedState(isSystemInDarkTheme())
    return remember { PersonaAppearanceState(initialSkin, initialAppearance) { systemDark } }
}

/**
 * Picks a persona (skin) and an appearance (automatic, light or dark). A choice that changes the
 * state is handed to [onPersonaSelected] or [onAppearanceSelected]. [footer] is drawn above the
 * choices and [sectionContent] below them.
 */
@Composable
fun SkinPicker(
    state: PersonaAppearanceState,
    onPersonaSelected: (Persona) -> Unit,
    onAppearanceSelected: (ThemeMode) -> Unit,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    contentSpacing: Dp = 16.dp,
    contentPadding: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    footer: @Composable () -> Unit = {},
    sectionContent: @Composable () -> Unit = {},
) {
    Column(modifier = modifier) {
        topBar()
        Column(
            modifier = contentPadding.then(contentModifier),
            verticalArrangement = Arrangement.spacedBy(contentSpacing),
        ) {
            footer()
            SkinPickerRow(Persona.entries, state.persona, { it.id }) { persona ->
                if (state.updatePersona(persona)) onPersonaSelected(persona)
            }
            SkinPickerRow(ThemeMode.entries, state.appearance, { it.id }) { mode ->
                if (state.updateAppearance(mode)) onAppearanceSelected(mode)
            }
            sectionContent()
        }
    }
}

@Composable
private fun <T> SkinPickerRow(items: List<T>, selected: T, label: (T) -> String, onClick: (T) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEach { item ->
            planChip(
                text = label(item).replaceFirstChar { it.uppercase() },
                price = "",
                onClick = { onClick(item) },
                isSelected = item == selected,
                modifier = Modifier.weight(1f),
                contentModifier = Modifier.padding(12.dp),
            )
        }
    }
}

/** The label helpers under the name some screens call them by. */
object LabelComponents {
    @Composable
    fun introductionTitle(text: String) = app.view.components.introductionTitle(text)
}

/**
 * A choice that can be selected together with others: [text], then [content], then the selection
 * mark; outlined in the accent colour while selected.
 */
@Composable
fun multipleSelectionChip(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {},
) {
    Surface(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        border = BorderStroke(
            if (isSelected) 2.dp else 1.dp,
            if (isSelected) AppTheme.colorScheme.accent else AppTheme.colorScheme.outline,
        ),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = AppTheme.typography.body,
                color = AppTheme.colorScheme.textPrimary,
            )
            content()
            SelectionCheckbox(selected = isSelected)
        }
    }
}
