/*
 * Renders the refund screen: a top bar with a close icon, a message, and a full-width refund
 * button at the bottom. RefundScreen logs a view event, then builds a Scaffold whose content
 * padding is passed into the content column. Both taps go through private handlers that record an
 * analytics event before invoking the caller's callback.
 */
package app.refund

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.closeNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager

@Composable
fun RefundScreen(
    onRefundClicked: () -> Unit,
    onClose: () -> Unit,
) {
    TrackScreenViewed(
        action = "Refund Screen - Viewed"
    )

    Scaffold(
        topBar = {
            RefundTopBar(
                onBack = onClose,
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        RefundContent(
            onRefundClicked = onRefundClicked,
            paddingValues = paddingValues,
        )
    }
}

@Composable
private fun RefundContent(
    onRefundClicked: () -> Unit,
    paddingValues: PaddingValues,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(StringRes.refundMessage),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.body,
        )

        // The weighted spacer takes all leftover height, which pushes the button to the bottom of
        // the column.
        Spacer(modifier = Modifier.weight(1f))

        primaryButton(
            text = stringResource(StringRes.refundButton),
            onClick = { onRequestRefundTapped(onRefundClicked) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
private fun RefundTopBar(
    onBack: () -> Unit,
) {
    screenTopBar(
        title = stringResource(StringRes.refundTitle),
        navigationIcon = { BackButton(onBack) }
    )
}

@Composable
private fun BackButton(onBack: () -> Unit) {
    closeNavigationIcon(
        onClick = { onBackTapped(onBack) },
    )
}

/**
 * Tracks the back tap before calling onBack, so the event is recorded even if onBack navigates
 * away.
 */
private fun onBackTapped(onBack: () -> Unit) {
    AnalyticsManager.trackBackTapped("Refund Screen")
    onBack()
}

/**
 * Same ordering as onBackTapped: the event is tracked first, then the refund callback runs.
 */
private fun onRequestRefundTapped(onRefund: () -> Unit) {
    AnalyticsManager.trackRequestRefundTapped("Refund Screen - Request Refund Button Tapped")
    onRefund()
}
