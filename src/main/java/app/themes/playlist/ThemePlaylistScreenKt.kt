/*
 * Shows a two-column grid of theme mixes and turns the view model's one-off UI actions into
 * navigation, downloads or a premium screen launch. State flows from ThemePlaylistViewModel.state
 * into ThemesPlaylistContent, and each tap reports the mix and its on-screen bounds back through
 * onMixClicked. The view model answers by setting uiAction, which the LaunchedEffect reads to pick
 * an outcome. The download state object drives both a loading dialog and a finish dialog, and
 * prefetch results are handed back to the view model through onResult.
 */
package app.themes.playlist

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import app.theme.AppTheme
import app.themes.ThemeEvent
import app.themes.ThemeMix as ThemeMixComposable
import app.themes2.ThemeMix
import app.quote.model.ThemeSelection
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.ui.layout.boundsInRoot
import app.utils.AppConstants
import app.utils.launchSplitVertical
import app.view.components.DoubleButtonMessageDialog
import app.view.components.LoadingDialog
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.closeNavigationIcon
import app.view.components.rememberDownloadState
import app.view.components.screenTopBar
import com.velmerel.managers.Analytics
import com.velmerel.managers.PremiumIntents

@Composable
fun ThemePlaylistScreen(viewModel: ThemePlaylistViewModel, onMixSelected: (ThemeSelection) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    val md = rememberDownloadState()

    TrackScreenViewed(Analytics.ThemeMixEvents.themeMixViewed)
    
    // The result callback is empty, so nothing is done when the premium screen returns.
    val launcher = rememberLauncherForActivityResult(contract = StartActivityForResult()) { }
    
    // The effect restarts each time uiAction changes; a null action matches no branch and does
    // nothing.
    LaunchedEffect(state.uiAction) {
        when (val action = state.uiAction?.value) {
            is ThemeEvent.ThemeSelected -> {
                onMixSelected(action.themeSelection)
            }
            is ThemeEvent.ThemesClicked -> {
                // The themes are spread into prefetch's vararg parameter, and each result message
                // goes back to the view model.
                val paqs = action.themes.toTypedArray()
                md.prefetch(*paqs) { message ->
                    viewModel.onResult(message)
                }
            }
            is ThemeEvent.PremiumSourceShown -> {
                val intent = PremiumIntents.createPremiumIntent(context)
                intent.putExtra(AppConstants.originKey, action.premiumSource.origin)
                intent.putExtra(AppConstants.extraSuborigin, action.premiumSource.subOrigin)
                intent.putExtra(AppConstants.extraTheme, action.premiumSource.elementId)
                // Walk up the wrapper chain to find the hosting Activity
                var currentContext: Context = context
                // ContextWrapper is checked first, and Activity is itself a ContextWrapper. So the
                // loop unwraps baseContext until it reaches an Activity, and throws once it hits a
                // context that is not a wrapper.
                while (true) {
                    if (currentContext !is ContextWrapper) {
                        throw IllegalStateException("No activity found")
                    }
                    if (currentContext is Activity) {
                        launcher.launchSplitVertical(currentContext, intent)
                        break
                    }
                    currentContext = currentContext.baseContext
                }
            }
        }
    }

    ThemesPlaylistContent(state, onClose) { mix, position ->
        viewModel.onMixClicked(mix, position)
    }

    // Both dialogs follow the download state. Confirming or dismissing the finish dialog calls
    // reset, which hides it again.
    if (md.isRunning) {
        LoadingDialog(stringResource(StringRes.loadingMessage))
    }
    if(md.isFinished)
    {
        DoubleButtonMessageDialog(
            title = stringResource(StringRes.dialogTitle),
            message = stringResource(StringRes.dialogMessage),
            confirmButton = stringResource(StringRes.dialogConfirm) to { md.reset() },
            onDismiss = { md.reset() }
        )
    }
}

@Composable
fun ThemesPlaylistContent(state: ThemePlaylistState, onClose: () -> Unit, onMixSelected: (ThemeMix, Rect) -> Unit) {
    // Prioritized mixes always come before the rest, each group is shuffled on its own. The
    // list is recomputed only when state.mixes changes.
    val mixes = remember(state.mixes) {
        // For example, the mixes [A(prioritized), B, C(prioritized), D] could become [C, A, D, B],
        // but never put B or D ahead of A or C.
        state.mixes.filter { it.isPrioritized }.shuffled() + state.mixes.filterNot { it.isPrioritized }.shuffled()
    }
    
    Scaffold(
        topBar = { ThemesPlaylistTopBar(onClose) },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        ThemesPlaylistGrid(mixes, onMixSelected, onClose, innerPadding)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ThemesPlaylistTopBar(onClose: () -> Unit) {
    screenTopBar(
        title = stringResource(StringRes.screenTitle),
        navigationIcon = { ThemesPlaylistNavIcon(onClose) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colorScheme.background)
    )
}

@Composable
private fun ThemesPlaylistNavIcon(onClose: () -> Unit) {
    closeNavigationIcon { onBackPressed(onClose) }
}

@Composable
private fun ThemesPlaylistGrid(mixes: List<ThemeMix>, onMixSelected: (ThemeMix, Rect) -> Unit, onClose: () -> Unit, innerPadding: PaddingValues) {
    // The scaffold's inner padding is applied as a modifier, outside the grid's own 16dp content
    // padding.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier.padding(innerPadding)
    ) {
        setupMixGrid(mixes, onMixSelected)
    }

    // Back presses close the screen through TrackedBackHandlerSimple with its own label. They do
    // not go through onBackPressed, so the close icon and the back gesture log different
    // analytics.
    TrackedBackHandlerSimple("Theme Mix") { runAction(onClose) }
}

private fun LazyGridScope.setupMixGrid(mixes: List<ThemeMix>, onMixSelected: (ThemeMix, Rect) -> Unit) {
    items(
        count = mixes.size
    ) { index ->
        val mix = mixes[index]
        // Each grid item keeps its own bounds, remembered per item slot. A tap sends the latest
        // bounds in root coordinates, or Rect.Zero if the item has not been laid out yet.
        var position by remember { mutableStateOf(Rect.Zero) }
        
        ThemeMixComposable(
            mix = mix,
            isSelected = mix.isSelected,
            onClick = { onMixSelected(mix, position) },
            modifier = Modifier.onGloballyPositioned { position = it.boundsInRoot() },
            label = null,
            enabled = true
        )
    }
}

/**
 * The close icon logs a screen-view analytics event before it closes the screen.
 */
private fun onBackPressed(onClose: () -> Unit) {
    Analytics.trackScreenViewed("Theme Mix screen")
    onClose()
}

/**
 * Invokes the given function right away, with nothing added.
 */
private fun runAction(function: () -> Unit) {
    function()
}
