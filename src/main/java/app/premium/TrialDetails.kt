/*
 * Shows the billing summary under the yearly plan: an optional line with the trial length, then
 * one caption joining the price and its billing note.
 */
package app.premium

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme

/**
 * Under the yearly plan: its trial length (when [trialDays] is above 0) and then [price] with
 * the [note] on how it is billed.
 */
@Composable
fun TrialDetails(trialDays: Int, price: String, modifier: Modifier = Modifier, note: String = "") {
    Column(modifier = modifier.padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // Zero or negative trialDays hides the trial line entirely instead of showing zero days; 7
        // gives the badge string formatted with 7.
        if (trialDays > 0) {
            Text(
                text = stringResource(R.string.premium_trial_days_badge, trialDays),
                style = AppTheme.typography.body,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
            )
        }
        // The note is appended after a single space only when it has text, so the default empty
        // note leaves just the price. For example, "€29.99" with "per year" gives "€29.99 per
        // year".
        Text(
            text = if (note.isEmpty()) price else "$price $note",
            style = AppTheme.typography.caption,
            color = AppTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}
