/*
 * Holds composable lambdas for a more-info break screen as top-level values: a title, a
 * three-point bullet row, a body text and a full-width box that embeds
 * OnboardingMoreInfoBreakScreen. MoreInfoBreakSingletons re-exposes three of the four lambdas as
 * fields. The button lambda is reachable only through its top-level name.
 */
package app.onboarding3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.SynonymsWordTableRow
import androidx.compose.material3.Text

internal val MoreInfoBreakTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(StringRes.more_info_break_title),
        color = AppTheme.colorScheme.onSurface,
        style = AppTheme.typography.titleLarge
    )
}

/**
 * The three point strings are resolved on each composition and handed to SynonymsWordTableRow as
 * one list, in this order.
 */
internal val MoreInfoBreakBullet: @Composable () -> Unit = {
    SynonymsWordTableRow(
        listOf(
            stringResource(StringRes.more_info_break_point_1),
            stringResource(StringRes.more_info_break_point_2),
            stringResource(StringRes.more_info_break_point_3),
        )
    )
}

internal val MoreInfoBreakBody: @Composable () -> Unit = {
    Text(
        text = stringResource(StringRes.more_info_break_body),
        color = AppTheme.colorScheme.onSurface,
        style = AppTheme.typography.titleLarge
    )
}

/**
 * The background comes before the padding in the chain, so the 24 dp top gap is painted with the
 * background colour too.
 */
internal val MoreInfoBreakButton: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colorScheme.background)
            .padding(top = 24.dp)
    ) {
        // The empty onContinue means a continue action inside this embedded screen has no effect
        // here.
        OnboardingMoreInfoBreakScreen(
            onContinue = { }
        )
    }
}

/** The shared lambdas under the names the more-info screen reads them by. */
internal object MoreInfoBreakSingletons {
    /**
     * Each field holds the same lambda instance as its top-level value, so both names give the
     * identical object.
     */
    val titleLambda: @Composable () -> Unit = MoreInfoBreakTitle
    val bulletLambda: @Composable () -> Unit = MoreInfoBreakBullet
    val bodyLambda: @Composable () -> Unit = MoreInfoBreakBody
}
