/*
 * Holds ready-made composable lambdas for the Own screen. Five RowScope lambdas draw a themed
 * action label from a string resource, and three plain lambdas draw an arrow pair, a quote row and
 * the list title. The two private functions at the end build the arrow row and the quote row. The
 * object's lambdas call these functions with fixed arguments.
 */
package app.menu.own

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import app.resources.StringRes
import app.theme.AppTheme
import com.velmerel.view.components.contentListTitle
import com.velmerel.model.UserQuote

/**
 * Provides reusable composable definitions for the Own feature.
 */
object OwnScreenComposables {

    /**
     * The RowScope receiver lets this lambda be passed straight into the content slot of a
     * TextButton, whose content runs in a RowScope. The label is read with stringResource during
     * composition, so it follows the current configuration's locale.
     */
    val textButtonSample: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.sampleButtonLabel),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.actionLabel,
        )
    }

    val textButtonAlt: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.altButtonLabel),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.actionLabel,
        )
    }

    val textButtonAction: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.actionButtonLabel),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.actionLabel,
        )
    }

    /**
     * Draws the down and up arrow buttons of showSortActions, with an empty lambda as each click
     * handler.
     */
    val followButton: @Composable () -> Unit = {
        showSortActions(
            onLeftClick = { },
            onRightClick = { }
        )
    }

    /**
     * Unlike the other four label lambdas, this one sets no textAlign, so its text keeps the
     * alignment the style or the Text default gives it.
     */
    val textButtonFirst: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.firstButtonLabel),
            color = AppTheme.colorScheme.actionText,
            style = AppTheme.typography.actionLabel,
        )
    }

    val textButtonSecond: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringRes.secondButtonLabel),
            color = AppTheme.colorScheme.actionText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.actionLabel,
        )
    }

    /**
     * Renders showQuoteActions with a UserQuote built from a fixed string, passing empty lambdas
     * for all three button handlers.
     */
    val quoteCard: @Composable () -> Unit = {
        showQuoteActions(
            quote = UserQuote("Hello this is a quote"),
            onActionsClick = { },
            onFavouriteClick = { },
            onMenuSelected = { }
        )
    }

    /**
     * Passes the localized own-list title string to contentListTitle.
     */
    val iconButton: @Composable () -> Unit = {
        contentListTitle(stringResource(StringRes.ownListTitle))
    }
}

/**
 * The two sort orders of the own list, newest first ([onLeftClick]) and oldest first
 * ([onRightClick]), as the list's header draws them.
 */
@Composable
private fun showSortActions(onLeftClick: () -> Unit, onRightClick: () -> Unit) {
    // The 8dp horizontal padding wraps the pair as a whole and adds no space between the two
    // buttons. The first button is laid out first, which puts it on the left in left-to-right
    // layouts.
    Row(modifier = Modifier.padding(horizontal = 8.dp)) {
        TextButton(onClick = onLeftClick) { Text("↓", color = AppTheme.colorScheme.actionText) }
        TextButton(onClick = onRightClick) { Text("↑", color = AppTheme.colorScheme.actionText) }
    }
}

/**
 * One own quote with its buttons: the quote's actions, favourite and the overflow menu.
 */
@Composable
private fun showQuoteActions(
    quote: UserQuote,
    onActionsClick: () -> Unit,
    onFavouriteClick: () -> Unit,
    onMenuSelected: () -> Unit,
) {
    // The tint is read once and reused, so all three icons share the same colour.
    val tint = AppTheme.colorScheme.iconTint
    Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text all the width the three icon buttons leave over. Long quotes
        // therefore wrap, while the icons stay pinned at the row's end.
        Text(text = quote.quote, modifier = Modifier.weight(1f), color = AppTheme.colorScheme.textPrimary)
        IconButton(onClick = onActionsClick) {
            // The Icon arguments are positional: painter, content description (null here), a 24dp
            // size modifier, and the shared tint.
            Icon(painterResource(R.drawable.ic_share), null, Modifier.size(24.dp), tint)
        }
        IconButton(onClick = onFavouriteClick) {
            Icon(painterResource(R.drawable.ic_heart), null, Modifier.size(24.dp), tint)
        }
        IconButton(onClick = onMenuSelected) {
            Icon(painterResource(R.drawable.ic_more), null, Modifier.size(24.dp), tint)
        }
    }
}
