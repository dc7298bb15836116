package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme

/** System back on a tracked screen: logs the back for [screenName], then calls [onBack]. */
@Composable
fun AnalyticsBackHandler(screenName: String, onBack: () -> Unit) = TrackedBackHandlerSimple(screenName, onBack)

/**
 * An alert with an optional drawable [icon], a [title], a [message] and two actions, each its label
 * and action; back or an outside tap call [onDismissRequest].
 */
@Composable
fun AppAlertDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    primaryAction: Pair<String, () -> Unit>,
    secondaryAction: Pair<String, () -> Unit>? = null,
    icon: Int? = null,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        icon = icon?.let { res -> { Image(painter = painterResource(res), contentDescription = null) } },
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = { TextButton(onClick = primaryAction.second) { Text(primaryAction.first) } },
        dismissButton = secondaryAction?.let { (label, action) -> { TextButton(onClick = action) { Text(label) } } },
    )
}

/** A full-width button with an outline, for actions next to the primary one. */
@Composable
fun OutlinedActionButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text = text, style = AppTheme.typography.body, color = AppTheme.colors.textPrimary)
    }
}

/** A text-only button, for secondary actions such as restoring purchases. */
@Composable
fun TextActionButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text = text, style = AppTheme.typography.body, color = AppTheme.colors.textSecondary)
    }
}

/**
 * The sheet for managing the subscription: [onCancel] goes on to cancelling it, [onBack] keeps it
 * and leaves, [onClose] (back or an outside tap) just closes the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageSubscriptionSheet(onClose: () -> Unit, onBack: () -> Unit, onCancel: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onClose) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(StringRes.manage_subscription_title),
                style = AppTheme.typography.title,
                color = AppTheme.colors.textPrimary,
            )
            OutlinedActionButton(
                text = stringResource(StringRes.keep_subscription),
                modifier = Modifier.fillMaxWidth(),
                onClick = onBack,
            )
            TextActionButton(
                text = stringResource(StringRes.cancel_subscription),
                modifier = Modifier.fillMaxWidth(),
                onClick = onCancel,
            )
        }
    }
}
