/*
 * Shows two result sheets for a refund request, one for success and one for error. Both are drawn
 * by the private RefundSheetContent, which shows a title, a message and a single acknowledgement
 * button. Each sheet passes the same callback to the button and to the sheet's dismiss request, so
 * closing it any way has one effect.
 */
package components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.PrimaryButton

/** Tells the user the refund request was sent; the primary button (or dismissing) closes it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun refundSuccessBottomSheet(onPrimaryClick: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onPrimaryClick) {
        RefundSheetContent(
            title = stringResource(StringRes.refund_success_title),
            message = stringResource(StringRes.refund_success_message),
            onPrimaryClick = onPrimaryClick,
        )
    }
}

/** Tells the user the refund request failed, with the HTTP code when there was one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun refundErrorBottomSheet(errorCode: Int?, onPrimaryClick: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onPrimaryClick) {
        val message = stringResource(StringRes.refund_error_message)
        // With errorCode 404, the message is the error text, a line break, then refund_error_code
        // formatted with 404. With null, only the error text shows.
        RefundSheetContent(
            title = stringResource(StringRes.refund_error_title),
            message = if (errorCode != null) message + "\n" + stringResource(StringRes.refund_error_code, errorCode) else message,
            onPrimaryClick = onPrimaryClick,
        )
    }
}

/**
 * Provides the shared body: full width, 24 dp side and bottom padding with no top padding, and 12
 * dp between the title, the message and the button.
 */
@Composable
private fun RefundSheetContent(title: String, message: String, onPrimaryClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.primaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        Text(
            text = message,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
        )
        // The button label is the same on the success and the error sheet.
        PrimaryButton(
            text = stringResource(StringRes.got_it),
            modifier = Modifier.fillMaxWidth(),
            onClick = onPrimaryClick,
        )
    }
}
