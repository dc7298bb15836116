package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

// The dialogs whose texts and buttons are the shared lambdas of ComposableSingletonsDialogsKt.

/** The kinds of content a [VariantDialog] shows. */
enum class DialogVariant { Moodlight }

/** A message dialog; either button, back or an outside tap closes it through [onDismiss]. */
@Composable
fun DismissibleDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsDialogsKt.dialogConfirmButton) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsDialogsKt.dialogDismissButton) },
        title = ComposableSingletonsDialogsKt.dialogTitle,
        text = ComposableSingletonsDialogsKt.dialogMessage,
        containerColor = AppTheme.colors.surface,
    )
}

/** A message dialog with one confirm button. */
@Composable
fun SimpleDialog(onDismiss: () -> Unit = {}) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsDialogsKt.dialogConfirmButton) },
        title = ComposableSingletonsDialogsKt.dialogTitle,
        text = ComposableSingletonsDialogsKt.dialogMessage,
        containerColor = AppTheme.colors.surface,
    )
}

/** The content of [variant] under a close button that calls [onDismiss]. */
@Composable
fun VariantDialog(variant: DialogVariant, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            IconButton(onClick = onDismiss, content = ComposableSingletonsDialogsKt.sheetCloseIcon)
        }
        when (variant) {
            DialogVariant.Moodlight -> ComposableSingletonsDialogsKt.animationContent()
        }
    }
}

/** Asks for a choice: confirm calls [onConfirm], the other button [onCancel], back or an outside tap [onDismiss]. */
@Composable
fun ChoiceDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, onCancel: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm, content = ComposableSingletonsDialogsKt.choiceConfirmButton) },
        dismissButton = { TextButton(onClick = onCancel, content = ComposableSingletonsDialogsKt.choiceDismissButton) },
        title = ComposableSingletonsDialogsKt.choiceTitle,
        text = ComposableSingletonsDialogsKt.choiceMessage,
        containerColor = AppTheme.colors.surface,
    )
}

/** The prompt as a bottom sheet: its two buttons call [onPrimary] and [onSecondary]; dragging it away calls [onDismiss]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChoiceSheet(onDismiss: () -> Unit, onPrimary: () -> Unit, onSecondary: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = AppTheme.colors.surface) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            ComposableSingletonsDialogsKt.promptTitle()
            ComposableSingletonsDialogsKt.promptMessage()
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onSecondary, content = ComposableSingletonsDialogsKt.promptSecondaryButton)
                TextButton(onClick = onPrimary, content = ComposableSingletonsDialogsKt.promptPrimaryButton)
            }
        }
    }
}
