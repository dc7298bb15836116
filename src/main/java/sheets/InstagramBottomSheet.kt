/*
 * Lays out a centered column with the Instagram icon, a title, a full-width share button and a
 * tappable "not now" text, spaced 16dp apart. It holds no state. It neither opens Instagram nor
 * closes the sheet itself; it only calls onShare or onDismiss when tapped, and the host does the
 * rest.
 */
package sheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.PrimaryButton
import com.velmerel.facts.R

/**
 * Content of the Instagram share sheet: the Instagram icon, its title, a share button and a
 * dismiss link. Both actions are left to the host.
 */
@Composable
fun instagramBottomSheet(
    onDismiss: () -> Unit,
    onShare: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The null contentDescription marks the icon as decorative, so accessibility services skip
        // it and the title text carries the meaning.
        Image(
            painter = painterResource(R.drawable.ic_instagram_share),
            contentDescription = null,
            modifier = Modifier.size(64.dp),
        )
        Text(
            text = stringResource(R.string.share_instagram),
            color = AppTheme.colorScheme.primaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        // The share button fills the width, unlike the other children, which keep their own width
        // and are centered.
        PrimaryButton(
            text = stringResource(R.string.share),
            modifier = Modifier.fillMaxWidth(),
            onClick = onShare,
        )
        // clickable comes before padding, so the 8dp padding is inside the tappable area and
        // enlarges the touch target around the dismiss text.
        Text(
            text = stringResource(R.string.not_now),
            color = AppTheme.colorScheme.secondaryText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body,
            modifier = Modifier
                .clickable(onClick = onDismiss)
                .padding(8.dp),
        )
    }
}
