package app.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.R
import app.theme.AppTheme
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

@Composable
fun ScreenTopBar(
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) = screenTopBar(title = title, navigationIcon = navigationIcon, actions = actions)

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
 * The snackbar host of a screen, showing what its [SnackbarStateHolder] posts.
 */
@Composable
fun showSnackbarHost(hostState: SnackbarStateHolder) {
    SnackbarHost(hostState = hostState.hostState)
}

@Composable
fun AppSnackbarHost(hostState: SnackbarStateHolder) = showSnackbarHost(hostState)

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
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(AppTheme.colorScheme.onBackground.copy(alpha = 0.12f))
    )
}
