package app.menu.own

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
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
     * RowScope receivers let these labels be passed where row content is expected, such as a
     * button's content. They share the action text colour and label style.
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
     * Both click handlers are empty, so this draws the sort actions but taps have no effect.
     */
    val followButton: @Composable () -> Unit = {
        showSortActions(
            onLeftClick = { },
            onRightClick = { }
        )
    }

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
     * Shows the actions for a fixed quote built from a literal. Every callback is a no-op, so
     * interaction changes nothing.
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
     * The title is read through stringResource, so it follows the current locale.
     */
    val iconButton: @Composable () -> Unit = {
        contentListTitle(stringResource(StringRes.ownListTitle))
    }
}
