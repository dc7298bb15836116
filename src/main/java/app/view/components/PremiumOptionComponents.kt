/*
 * Builds two premium-screen pieces: a selectable plan card and a message dialog. Neither keeps
 * state of its own. The caller decides which card is selected and whether the dialog is shown, and
 * every tap goes back through the passed lambdas. The card takes its colours and text styles from
 * AppTheme, while the dialog uses the Material 3 defaults.
 */
package app.view.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.premium2.PlanType
import app.theme.AppTheme

/**
 * One plan of the premium options: its [title], [price] and [subtitle], with an optional [badge]
 * on top; the card is outlined with the accent colour while [selected]. [planType] names the plan
 * the card stands for.
 */
@Composable
fun PremiumOptionCard(
    modifier: Modifier = Modifier,
    title: String,
    price: String,
    subtitle: String,
    onClick: () -> Unit,
    selected: Boolean,
    badge: String? = null,
    planType: PlanType? = null,
) {
    // One shape is used for both clip and border, so the fill, the click ripple and the outline
    // share the same rounded corners.
    val shape = RoundedCornerShape(16.dp)
    val accent = AppTheme.colorScheme.accent
    // Modifier order matters here. The clip comes first, so the background and the ripple stay
    // inside the corners. The padding comes last, so the whole card, border included, takes the
    // tap while only the content is inset. A selected card gets a 2dp accent outline; otherwise
    // the outline is 1dp in the secondary text colour.
    Column(
        modifier = modifier
            .clip(shape)
            .background(AppTheme.colorScheme.surface)
            .border(BorderStroke(if (selected) 2.dp else 1.dp, if (selected) accent else AppTheme.colorScheme.textSecondary), shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A null badge and an empty badge both skip the pill. The check also smart-casts badge to
        // a non-null String for Text.
        if (!badge.isNullOrEmpty()) {
            // The text colour is fixed to white rather than themed because the pill is always
            // filled with the accent colour.
            Text(
                text = badge,
                modifier = Modifier.background(accent, RoundedCornerShape(8.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
                style = AppTheme.typography.caption,
                color = Color.White,
                textAlign = TextAlign.Center,
            )
        }
        Text(text = title, style = AppTheme.typography.caption, color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Center)
        Text(text = price, style = AppTheme.typography.title, color = AppTheme.colorScheme.textPrimary, textAlign = TextAlign.Center)
        Text(text = subtitle, style = AppTheme.typography.caption, color = AppTheme.colorScheme.textSecondary, textAlign = TextAlign.Center)
    }
}

/**
 * A message dialog with an optional drawable [icon], a primary and an optional secondary button,
 * each its label and action; back or an outside tap call [onDismiss].
 */
@Composable
fun doubleButtonMessageDialog(
    title: String,
    message: String,
    primaryButton: Pair<String, () -> Unit>,
    onDismiss: () -> Unit,
    secondaryButton: Pair<String, () -> Unit>? = null,
    icon: Int? = null,
) {
    // The dialog stays up for as long as the caller composes it, and neither button closes it.
    // Each action, and onDismiss, must therefore remove it if it should go. A null icon or
    // secondaryButton becomes a null slot, so AlertDialog shows no icon or no second button.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = icon?.let { res -> { Image(painter = painterResource(res), contentDescription = null) } },
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = { TextButton(onClick = primaryButton.second) { Text(primaryButton.first) } },
        dismissButton = secondaryButton?.let { (label, action) -> { TextButton(onClick = action) { Text(label) } } },
    )
}
