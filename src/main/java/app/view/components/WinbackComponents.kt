/*
 * Provides the pieces of the winback and paywall screens: an analytics shortcut, a primary button
 * that fades with its enabled state, footer text links, a selectable plan card, and a gift card
 * that reveals a sale once opened. All of them are stateless. Whether a plan is selected, the gift
 * opened or the button enabled comes from the caller, and each tap only calls the lambda passed
 * in.
 */
package app.view.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import com.velmerel.managers.AnalyticsManager

/** Logs [event] with no properties. */
fun trackEvent(event: String) = AnalyticsManager.trackEvent(event)

/** The primary button, fading in over 300 ms once [enabled] and out again when it is not. */
@Composable
fun animatedPrimaryButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, onClick: () -> Unit) {
    // The target is 1 when enabled and 0 when not; the label only names the animation for tooling.
    val alpha by animateFloatAsState(
        targetValue = if (enabled) 1f else 0f,
        animationSpec = tween(durationMillis = 300),
        label = "animated_primary_button_alpha",
    )
    // enabled is passed on as well, so the button stops taking taps as soon as the fade-out
    // starts. At alpha 0 it still keeps its place in the layout.
    PrimaryButton(text = text, modifier = modifier.alpha(alpha), enabled = enabled, onClick = onClick)
}

/** A small text link of a paywall's footer. */
@Composable
fun footerTextButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(
            text = text,
            style = AppTheme.typography.caption,
            color = AppTheme.colorScheme.textSecondary,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A plan to pick on a paywall: [title], [price] and [subtitle] in a rounded card. A [highlighted]
 * card has the accent background; an [outlined] one gets an accent border while [selected].
 */
@Composable
fun premiumChip(
    title: String,
    price: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    outlined: Boolean = true,
    highlighted: Boolean = false,
) {
    // One shape clips the background and the ripple and also draws the border, so all of them
    // follow the 16 dp corners.
    val shape = RoundedCornerShape(16.dp)
    val accent = AppTheme.colorScheme.accent
    // White text goes on the accent background of a highlighted card; otherwise primary text sits
    // on surface.
    val textColor = if (highlighted) Color.White else AppTheme.colorScheme.textPrimary
    // contentModifier comes after clickable, so padding passed there insets the text while the
    // whole card stays tappable. The border appears only when outlined and selected are both true;
    // with outlined = false the card has no border whatever selected is.
    Column(
        modifier = modifier
            .clip(shape)
            .background(if (highlighted) accent else AppTheme.colorScheme.surface)
            .then(if (outlined && selected) Modifier.border(BorderStroke(2.dp, accent), shape) else Modifier)
            .clickable(onClick = onClick)
            .then(contentModifier),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(text = title, style = AppTheme.typography.caption, color = textColor, textAlign = TextAlign.Center)
        Text(text = price, style = AppTheme.typography.title, color = textColor, textAlign = TextAlign.Center)
        // An empty subtitle is left out, so the card shows two lines with no gap for a third.
        if (subtitle.isNotEmpty()) {
            Text(text = subtitle, style = AppTheme.typography.caption, color = textColor, textAlign = TextAlign.Center)
        }
    }
}

/**
 * The winback gift: [title] and [subtitle] while closed; once [opened] it also shows the regular
 * price struck through, the sale ([saleTitle], [salePrice]) and the [caption]. With [immediate]
 * the opening is not animated. Tapping the card calls [onClick].
 */
@Composable
fun winbackGiftCard(
    title: String,
    subtitle: String,
    saleTitle: String,
    regularPrice: String,
    salePrice: String,
    caption: String,
    opened: Boolean,
    immediate: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes last, so the whole rounded card, padding included, takes the tap.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(AppTheme.colorScheme.accent)
            .clickable(onClick = onClick)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = title, style = AppTheme.typography.headline, color = Color.White, textAlign = TextAlign.Center)
        Text(text = subtitle, style = AppTheme.typography.body, color = Color.White, textAlign = TextAlign.Center)
        // With immediate set, both transitions are None, so the sale part appears or disappears at
        // once instead of fading and resizing.
        AnimatedVisibility(
            visible = opened,
            enter = if (immediate) EnterTransition.None else fadeIn() + expandVertically(),
            exit = if (immediate) ExitTransition.None else fadeOut() + shrinkVertically(),
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The regular price is struck through at 70 % white, so the sale price below it
                // reads as the offer.
                Text(
                    text = regularPrice,
                    style = AppTheme.typography.body,
                    color = Color.White.copy(alpha = 0.7f),
                    textDecoration = TextDecoration.LineThrough,
                    textAlign = TextAlign.Center,
                )
                Text(text = saleTitle, style = AppTheme.typography.title, color = Color.White, textAlign = TextAlign.Center)
                Text(text = salePrice, style = AppTheme.typography.headline, color = Color.White, textAlign = TextAlign.Center)
                Text(text = caption, style = AppTheme.typography.caption, color = Color.White, textAlign = TextAlign.Center)
            }
        }
    }
}
