/*
 * Shows a screen for choosing the app's launcher icon. showAppIconScreen builds one remembered
 * AppIconsState from AppIconManager and passes its value, with callbacks, to
 * showAppIconScreenContent. That function wraps AppIconPanel in a Scaffold with a top bar and a
 * snackbar host. The panel shows a tutorial with an activate button until the state is activated,
 * and a grid of icons after that. Tapping an icon calls applyAppIcon, which writes the new
 * selection into the shared state, asks AppIconManager to set the icon, and then shows a
 * confirmation snackbar.
 */
package menu.more

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.appIconChip
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.primaryButton
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import app.view.components.tableRow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.rememberSnackbarHostState
import com.velmerel.model.AppIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* -- UI ------------------------------------------------------------------------------------- */

@Composable
private fun AppIconPanel(
    state: AppIconsState,
    onAppIconSelected: (AppIcon) -> Unit,
    onActivate: () -> Unit,
    paddingValues: PaddingValues
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The isActivated flag is read from AppIconManager.isSplashDisabled only once, when
        // showAppIconScreen first remembers its state; onActivate does not change it. Any null
        // entries in icons are dropped before the grid is built.
        if (state.isActivated) {
            // Icons Gallery
            showIconsGallery(
                items = state.icons.filterNotNull(),
                selected = state.selected,
                onAppIconSelected = onAppIconSelected
            )
        } else {
            // Tutorial
            showTutorial(onActivate = onActivate)
        }
    }
}

@Composable
fun showTutorial(onActivate: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        introductionTitle(stringResource(StringRes.app_icon_tutorial_title))
        tableRow { AppIconComposables.titleLambda() }
        tableRow { AppIconComposables.detailsLambda() }
        tableRow { AppIconComposables.footerLambda() }
        tableRow { AppIconComposables.hintLambda() }

        // This weighted spacer takes whatever height is left, so the activate button ends up below
        // the four rows.
        Spacer(modifier = Modifier.weight(1f))
        primaryButton(
            text = stringResource(StringRes.activate),
            modifier = Modifier.fillMaxWidth(),
            onClick = onActivate
        )
    }
}

@Composable
fun showIconsGallery(items: List<AppIcon>, selected: AppIcon, onAppIconSelected: (AppIcon) -> Unit) {
    // The grid has four fixed columns with 8dp gaps, so nine icons fill two full rows plus one
    // icon in a third row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Chips are built by index into the filtered list. A chip counts as selected when its name
        // equals selected.name, so a different instance with the same name is still highlighted.
        items(items.size) { index ->
            appIconChip(
                iconRes = items[index].icon,
                selected = (items[index].name == selected.name)
            ) { onAppIconSelected(items[index]) }
        }
    }
}

/* -- Logic ---------------------------------------------------------------------------------- */

private fun applyAppIcon(
    context: Context,
    scope: CoroutineScope,
    state: MutableState<AppIconsState>,
    snackbarHost: MutableSnackbarHostState,
    launcher: ManagedActivityResultLauncher<*, *>,
    icon: AppIcon
) {
    // Update selected icon
    state.value = state.value.copy(selected = icon)
    AppSettings.isPremium()
    // The selection is updated in state before the icon is set, so the grid highlights the tapped
    // chip on its next recomposition.
    AppIconManager.setIcon(context, icon)
    // Show confirmation snackbar
    scope.launch {
        // The snackbar text comes from context.getString, and the snackbar uses the chosen icon's
        // resource as its image.
        val message = SnackbarMessage.TextWithActionMessage(
            message = context.getString(StringRes.app_icon_changed_message),
            iconRes = icon.icon
        )
        // The snackbar runs in the coroutine scope remembered by the screen, so it is cancelled if
        // the screen leaves composition.
        snackbarHost.showMessage(message)
    }
}

/* -- Screen --------------------------------------------------------------------------------- */

@Composable
fun showAppIconScreen(onNavigationClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberSnackbarHostState()
    // remember has no keys, so AppIconManager is queried only when the screen first enters
    // composition. After that, only applyAppIcon changes the state.
    val state = remember {
        mutableStateOf(
            AppIconsState(
                isActivated = AppIconManager.isSplashDisabled(),
                icons = AppIconManager.getIcons(),
                selected = AppIconManager.getSelectedIcon()
            )
        )
    }

    // The activity-result launcher has an empty callback, so any returned result is ignored.
    val resultLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    // This local function captures context, scope, state, the snackbar host and the launcher, so
    // the content composable only receives the icon.
    fun onAppIconSelected(icon: AppIcon) {
        applyAppIcon(
            context = context,
            scope = scope,
            state = state,
            snackbarHost = snackbarHostState,
            launcher = resultLauncher,
            icon = icon
        )
    }

    // Activation only calls AppIconManager.enableIconMode with the current context; the state
    // value passed here is left as it is.
    showAppIconScreenContent(
        state = state.value,
        snackbarHost = snackbarHostState,
        onActivate = { AppIconManager.enableIconMode(context) },
        onAppIconSelected = ::onAppIconSelected,
        onClose = onNavigationClick
    )
}

/**
 * The content takes a plain AppIconsState value and callbacks, so it does not read AppIconManager
 * itself. If no snackbar host is passed, it remembers its own.
 */
@Composable
fun showAppIconScreenContent(
    state: AppIconsState,
    snackbarHost: MutableSnackbarHostState = rememberSnackbarHostState(),
    onActivate: () -> Unit,
    onAppIconSelected: (AppIcon) -> Unit,
    onClose: () -> Unit
) {
    TrackScreenViewed("App Icon Screen - Viewed")
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.app_icon_screen_title),
                navigationIcon = { backNavigationIcon { AnalyticsManager.trackBackButtonTapped("App Icon Screen"); onClose() } }
            )
        },
        snackbarHost = { showSnackbarHost(snackbarHost) },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        AppIconPanel(
            state = state,
            onAppIconSelected = onAppIconSelected,
            onActivate = onActivate,
            paddingValues = padding
        )
    }
    // The system back handler and the top-bar back icon both end in onClose, and both use the
    // label "App Icon Screen".
    TrackedBackHandlerSimple("App Icon Screen", onClose)
}
