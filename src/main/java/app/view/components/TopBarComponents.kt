/*
 * Holds the shared screen chrome: the centered top app bar with its back and close icons, a
 * snackbar host for the app's own message types, a blocking loading dialog and a thin divider.
 * Every top bar entry point ends in the colors overload of screenTopBar; the variants without
 * colors supply AppTheme's background and onBackground. The snackbar host reads what to show from
 * the SnackbarStateHolder's message rather than from the snackbar data Material passes in, and
 * uses that data only to dismiss.
 */
package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.R
import app.theme.AppTheme
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder

/**
 * The app's top bar: a centered one-line title between the navigation icon and the actions, on the
 * screen's background color.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun screenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = screenTopBar(
    title = title,
    navigationIcon = navigationIcon,
    actions = actions,
    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
        containerColor = AppTheme.colorScheme.background,
        titleContentColor = AppTheme.colorScheme.onBackground,
    ),
)

/**
 * The app's top bar in the given colors.
 */
@ExperimentalMaterial3Api
@Composable
fun screenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    colors: TopAppBarColors,
) {
    // The title is held to one line and ends in an ellipsis, so a long title cannot push the
    // navigation icon or the actions off the bar.
    CenterAlignedTopAppBar(
        title = {
            Text(
                text = title,
                style = AppTheme.typography.headline,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        },
        navigationIcon = navigationIcon,
        actions = actions,
        colors = colors,
    )
}

/**
 * Forwards to the screenTopBar overload without colors, which opts in to the experimental API
 * itself, so callers of this overload need no opt-in.
 */
@Composable
fun ScreenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)

/**
 * Passes the experimental marker on to its callers, like the colors overload it forwards to.
 */
@ExperimentalMaterial3Api
@Composable
fun ScreenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    colors: TopAppBarColors,
) = screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions, colors = colors)

@Composable
fun backNavigationIcon(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(R.drawable.ic_back),
            contentDescription = null,
            tint = AppTheme.colorScheme.onBackground,
        )
    }
}

/**
 * Unlike backNavigationIcon, this takes a modifier, so the caller can place it outside a top bar
 * slot.
 */
@Composable
fun closeNavigationIcon(modifier: Modifier = Modifier, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            tint = AppTheme.colorScheme.onBackground,
        )
    }
}

/**
 * The snackbar host of a screen, showing what its [SnackbarStateHolder] posts: the holder's [SnackbarMessage] (the
 * host's own text is empty), its icon, text and action.
 */
@Composable
fun showSnackbarHost(hostState: SnackbarStateHolder) {
    // When the holder has no message, the lambda returns before drawing, so nothing is shown for
    // that snackbar even though the Material host state holds one.
    SnackbarHost(hostState = hostState.hostState) { data ->
        val message = hostState.message ?: return@SnackbarHost
        // This when has no else branch, so each new kind of SnackbarMessage needs its own branch
        // here. Only the icon and badge messages supply an icon. A collection message joins the
        // resource text and the name with a space: 'Saved to' and 'Travel' give 'Saved to Travel'.
        val (icon, text) = when (message) {
            is SnackbarMessage.Text -> null to message.title
            is SnackbarMessage.CollectionMessage -> null to "${stringResource(R.string.bookmark_saved_to)} ${message.collectionName}"
            is SnackbarMessage.TextWithIconMessage -> message.iconRes to message.title
            is SnackbarMessage.TextWithActionMessage -> message.badgeRes to message.title
            is SnackbarMessage.Action -> null to message.title
            is SnackbarMessage.WithAction -> null to message.title
            is SnackbarMessage.Error -> null to message.message
        }
        // A collection message prefers its onChangeClick and falls back to the shared action;
        // every other kind uses action alone. With neither present, the snackbar gets no button.
        val onAction = (message as? SnackbarMessage.CollectionMessage)?.onChangeClick ?: message.action
        // The button always shows the edit string. It dismisses the snackbar first and then runs
        // the callback.
        Snackbar(
            modifier = Modifier.padding(12.dp),
            action = if (onAction == null) null else {
                { TextButton(onClick = { data.dismiss(); onAction() }) { Text(stringResource(R.string.edit)) } }
            },
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A resource id of 0 is treated like null, since 0 never names a resource.
                // Color.Unspecified keeps the drawable's own colors.
                if (icon != null && icon != 0) Icon(painterResource(icon), null, Modifier.size(24.dp), tint = Color.Unspecified)
                Text(text)
            }
        }
    }
}

@Composable
fun AppSnackbarHost(hostState: SnackbarStateHolder) = showSnackbarHost(hostState)

/**
 * A plain Material host with its default snackbar, for callers that hold only a SnackbarHostState
 * and none of the app's message types.
 */
@Composable
fun AppSnackbarHost(hostState: SnackbarHostState) {
    SnackbarHost(hostState = hostState)
}

/**
 * A blocking progress dialog with an optional message; back or an outside tap calls
 * [onDismissRequest].
 */
@Composable
fun LoadingDialog(message: String? = null, onDismissRequest: () -> Unit = {}) {
    Dialog(onDismissRequest = onDismissRequest) {
        Box(contentAlignment = Alignment.Center) {
            ProgressLoading(message)
        }
    }
}

@Composable
fun introductionTitle(text: String) = IntroductionTitle(text)

@Composable
fun hairlineDivider(modifier: Modifier = Modifier) {
    // The line is 0.5 dp tall and drawn in onBackground at 12 % alpha, so its shade follows the
    // theme's text color.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(AppTheme.colorScheme.onBackground.copy(alpha = 0.12f))
    )
}
