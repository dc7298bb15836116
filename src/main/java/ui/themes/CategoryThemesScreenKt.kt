/*
 * Shows one category of themes as a four-column grid, and turns one-shot events from the view
 * model into navigation, prefetch downloads, premium screens and reward flows.
 * CategoryThemesScreen collects uiState, reacts to each new uiAction in a LaunchedEffect, and
 * passes state and callbacks to CategoryThemesScreenContent. That composable removes duplicate
 * themes by id and builds the scaffold, title bar and grid. Each tile records its on-screen
 * bounds, so a tap reports where it sits. A long press stores the item in local state, which keeps
 * the action sheet open until save, remove, edit or dismiss clears it, and downloadState drives
 * the loading and finished dialogs.
 */
package ui.themes

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.R
import app.model.isImageTheme
import app.themes2.SavedThemes
import app.theme.AppTheme
import app.themes.ThemeBackgroundDetail
import preview.ThemeBackgroundPreview
import app.themes.ThemeEvent
import app.model.ThemeItem
import app.themes.rememberThemeLongPressActions
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchSplitVertical
import app.view.components.DoubleButtonMessageDialog
import app.view.components.LoadingDialog
import app.themes.ThemeLongPressActions
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.closeNavigationIcon
import app.view.components.emptyState
import app.view.components.rememberDownloadState
import app.view.components.screenTopBar
import ads.AdTarget
import reward.RewardActivityContract
import reward.RewardParams
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.PremiumIntents
import com.velmerel.model.themes.Theme3
import com.velmerel.view.themes.EditThemeActivity

@Composable
fun CategoryThemesScreen(
    viewModel: ThemesViewModel,
    onNavigationClick: () -> Unit,
    onThemeSelected: (app.quote.model.ThemeSelection) -> Unit
) {
    // Lifecycle-aware collection, so the screen recomposes on each new state and stops collecting
    // while the lifecycle is below its active state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val downloadState = rememberDownloadState()
    // The reward contract yields a Boolean, and only a true result asks the view model for the
    // theme detail; a false or cancelled result does nothing.
    val themesLauncher = rememberLauncherForActivityResult(RewardActivityContract()) { rewarded ->
        if (rewarded) viewModel.onThemeDetailRequested()
    }
    // Launches the premium intent built below; only an OK result triggers loadFilters, and any
    // other result code leaves the state as it is.
    val editThemeLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isResultOk()) viewModel.loadFilters()
    }

    // Null values are filtered out before the non-null assertion, so the assertion cannot throw;
    // with sectionId "saved" and a null themeContext, only Category is sent.
    TrackScreenViewed(
        action = "Themes Section Screen - Viewed",
        params = mapOf(
            "Category" to viewModel.sectionId,
            "Context" to viewModel.themeContext
        ).filterValues { it != null }.mapValues { it.value!! }
    )

    // Keyed on uiAction, so the effect restarts whenever a new action object arrives; a null
    // uiAction yields null here and falls to the else branch.
    LaunchedEffect(state.uiAction) {
        when (val action = state.uiAction?.value) {
            is ThemeEvent.ThemeSelected -> {
                onThemeSelected(action.themeSelection)
            }

            is ThemeEvent.ThemesClicked -> {
                // The list is spread into the vararg, and each prefetch result is passed to
                // viewModel.handleResult.
                downloadState.prefetch(
                    *action.themes.toTypedArray(),
                    onResult = viewModel::handleResult
                )
            }

            is ThemeEvent.PremiumSourceShown -> {
                // The intent carries three extras taken from premiumSource: origin, suborigin and
                // element id.
                val bundle = PremiumIntents.createPremiumIntent(context)
                bundle.putExtra(
                    AppConstants.originKey, action.premiumSource.origin
                )
                bundle.putExtra(
                    AppConstants.extraSuborigin, action.premiumSource.subOrigin
                )
                bundle.putExtra(
                    AppConstants.extraTheme, action.premiumSource.elementId
                )

                // Walk the context wrappers up to the hosting activity
                var activityContext: Context = context
                // LocalContext can be a wrapper around the activity, so base contexts are
                // unwrapped until an Activity appears; Activity is itself a ContextWrapper, which
                // is why the check sits inside the loop.
                while (activityContext is ContextWrapper) {
                    if (activityContext is Activity) {
                        editThemeLauncher.launchSplitVertical(
                            activity = activityContext, intent = bundle
                        )
                        // Leaves the effect lambda so the throw below runs only when the chain
                        // ends without an activity.
                        return@LaunchedEffect
                    }
                    activityContext = activityContext.baseContext
                }
                // Reached when unwrapping hits a context that is not a ContextWrapper, meaning no
                // activity hosts this composition.
                throw IllegalStateException("No activity found")
            }

            is ThemeEvent.PremiumSourceClicked -> {
                // Starts the reward flow for AdTarget.Theme; the outcome returns through
                // themesLauncher's callback above.
                themesLauncher.launch(
                    RewardParams(
                        AdTarget.Theme, action.premiumSource
                    )
                )
            }

            else -> Unit
        }
    }

    // Holds the long-pressed item; non-null keeps the action sheet composed, and null hides it.
    var selectedRemoveTheme by remember { mutableStateOf<ThemeItem?>(null) }
    // Save and edit are delegated to these actions; dismissing a preview reloads filters, and the
    // editor is started with plain startActivity, so no result from it is handled here.
    val previewActions = rememberThemeLongPressActions(
        downloadState = downloadState,
        saveSource = "themes_section",
        dismissPreview = { viewModel.loadFilters() },
        openEditor = { themeId ->
            val intent = Intent(context, EditThemeActivity::class.java)
            intent.putExtra(AppConstants.extraTheme, themeId)
            context.startActivity(intent)
        },
    )

    // Long press logs the analytics event first, then sets the selection that opens the action
    // sheet.
    CategoryThemesScreenContent(
        state = state,
        onThemeClick = { theme, rect ->
            viewModel.onThemeClicked(theme, rect)
        },
        onClose = onNavigationClick,
        isFreeSection = viewModel.isFreeSection,
        onLongPress = { theme ->
            AnalyticsManager.registerAction(
                "Theme Long Press Preview Viewed",
                mapOf("Origin Theme" to theme.theme.id)
            )
            selectedRemoveTheme = theme
        }
    )

    // Copied to a local val because a delegated var cannot be smart-cast to non-null.
    val originTheme = selectedRemoveTheme
    if (originTheme != null) {
        val theme = originTheme.theme
        // Every callback clears the selection; remove also deletes the theme from SavedThemes and
        // reloads filters so lists built from saved themes drop it. isSaved is read at
        // composition.
        ThemeLongPressActions(
            themeId = theme.id,
            background = theme.background,
            isSaved = SavedThemes.isSaved(theme.id),
            onSaveClick = {
                selectedRemoveTheme = null
                previewActions.save(theme)
            },
            onRemoveClick = {
                SavedThemes.removeTheme(theme.id)
                AnalyticsManager.registerAction(
                    "Theme Removed From Saved",
                    mapOf(
                        "theme_id" to theme.id,
                        "theme_name" to theme.name
                    )
                )
                selectedRemoveTheme = null
                viewModel.loadFilters()
            },
            onEditClick = {
                selectedRemoveTheme = null
                previewActions.edit(theme)
            },
            onDismiss = {
                selectedRemoveTheme = null
            },
            previewFraction = 0.6f
        )
    }

    // The loading dialog stays for as long as the download reports running.
    if (downloadState.isRunning) {
        LoadingDialog(stringResource(R.string.loading))
    }

    // Both the dismiss action and the single button reset the download state, which hides this
    // dialog.
    if (downloadState.isFinished) {
        DoubleButtonMessageDialog(
            onDismiss = { downloadState.reset() },
            titleText = stringResource(R.string.theme_download_dialog_title),
            bodyText = stringResource(R.string.theme_download_dialog_message),
            buttons = stringResource(R.string.theme_download_dialog_button) to {
                downloadState.reset()
            }
        )
    }
}

@Composable
fun CategoryThemesScreenContent(
    state: CategoryThemesState,
    onThemeClick: (ThemeItem, Rect) -> Unit,
    onClose: () -> Unit,
    isFreeSection: Boolean = false,
    onLongPress: ((ThemeItem) -> Unit)? = null
) {
    // Recomputed only when filter changes; distinctBy keeps the first item for each theme id, and
    // a null filter yields an empty list.
    val distinctThemes = remember(state.filter) {
        state.filter?.themes.orEmpty()
            .distinctBy { it.theme.id }
    }

    Scaffold(
        topBar = { renderThemesTitleBar(state, onClose) },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        renderThemesContentBody(
            state = state,
            themes = distinctThemes,
            onThemeClick = onThemeClick,
            isFreeSection = isFreeSection,
            onLongPress = onLongPress,
            paddingValues = paddingValues
        )
    }

    // Sits outside the Scaffold, so a system back press reaches the same onClose as the close
    // icon.
    TrackedBackHandlerSimple("Themes Section Screen", onClose)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun renderThemesTitleBar(state: CategoryThemesState, onClose: () -> Unit) {
    // A null filter gives an empty title rather than failing.
    val title = state.filter?.title.orEmpty()
    screenTopBar(
        title = title,
        navigationIcon = { renderNavigationIcon(onClose) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = AppTheme.colorScheme.background
        )
    )
}

@Composable
private fun renderNavigationIcon(onClose: () -> Unit) {
    // The back action is logged before onClose runs, so the event is recorded even if closing
    // removes this screen.
    closeNavigationIcon(onClick = {
        AnalyticsManager.trackBack("Themes Section Screen")
        onClose()
    })
}

@Composable
private fun renderThemesContentBody(
    state: CategoryThemesState,
    themes: List<ThemeItem>,
    onThemeClick: (ThemeItem, Rect) -> Unit,
    isFreeSection: Boolean,
    onLongPress: ((ThemeItem) -> Unit)?,
    paddingValues: PaddingValues
) {
    // The empty state appears only for the "saved" section once a filter exists and has no themes;
    // other sections, or a null filter, fall through to an empty grid.
    val isSavedEmpty =
        state.sectionId == "saved" && state.filter != null && themes.isEmpty()

    if (isSavedEmpty) {
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .fillMaxSize()
        ) {
            emptyState(
                title = stringResource(R.string.saved_themes_empty_title),
                description = stringResource(R.string.saved_themes_empty_description),
                iconRes = R.drawable.ic_saved_themes_empty
            )
        }
    } else {
        // Four fixed columns with 16dp outer padding and 16dp gaps both ways, so tile width comes
        // from the screen width.
        LazyVerticalGrid(
            columns = GridCells.Fixed(4),
            modifier = Modifier.padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            buildThemeGrid(
                themes = themes,
                onThemeClick = onThemeClick,
                isFreeSection = isFreeSection,
                onLongPress = onLongPress
            )
        }
    }
}

private fun LazyGridScope.buildThemeGrid(
    themes: List<ThemeItem>,
    onThemeClick: (ThemeItem, Rect) -> Unit,
    isFreeSection: Boolean,
    onLongPress: ((ThemeItem) -> Unit)?,
) {
    // Each tile has aspect ratio 0.6 (width over height), so a 60dp-wide tile is 100dp tall; the
    // tap forwards the tile bounds with its item.
    items(themes) { item ->
        SelectableThemeItem(
            item = item,
            isLocked = item.isLocked,
            isSelected = item.isSelected,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.6f),
            onThemeClick = { position -> onThemeClick(item, position) },
            isFreeSection = isFreeSection,
            onLongPress = if (onLongPress != null) {
                { onLongPress(item) }
            } else {
                // Passing null leaves combinedClickable without a long-click handler, so long
                // presses are ignored.
                null
            },
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SelectableThemeItem(
    item: ThemeItem,
    isLocked: Boolean,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onThemeClick: (Rect) -> Unit,
    isFreeSection: Boolean = false,
    onLongPress: (() -> Unit)? = null
) {
    // Starts at Rect.Zero and is replaced after each layout pass, so a tap before the first
    // positioning would report Rect.Zero.
    var position by remember { mutableStateOf(Rect.Zero) }
    val shape = AppTheme.shapes.card

    Surface(
        modifier = modifier
            .onGloballyPositioned { position = it.boundsInRoot() }
            .clip(shape)
            .combinedClickable(
                onLongClick = onLongPress,
                onClick = {
                    onThemeClick.invoke(position)
                }),
        shape = shape,
    ) {
        renderThemeItemContent(
            item = item,
            isLocked = isLocked,
            isSelected = isSelected,
            isFreeSection = isFreeSection
        )
    }
}

@Composable
private fun renderThemeItemContent(
    item: ThemeItem,
    isLocked: Boolean,
    isSelected: Boolean,
    isFreeSection: Boolean
) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Image themes are drawn from their id, and all other themes from their background value.
        if (item.theme.isImageTheme()) {
            ThemeBackgroundDetail(
                item.theme.id,
                modifier = Modifier
                    .fillMaxSize(),
            )
        } else {
            ThemeBackgroundPreview(
                background = item.theme.background,
                modifier = Modifier.fillMaxSize(),
            )
        }

        // The premium badge needs a premium theme, a non-premium user and a tile that is neither
        // locked nor selected; because of else-if, such a tile in a free section shows the badge
        // and never the lock icon.
        if (item.theme.isPremium && !AppSettings.isPremium() && !isLocked && !isSelected) {
            Row(
                modifier = Modifier
                    .padding(4.dp)
                    .shadow(5.dp, AppTheme.shapes.badge)
                    .clip(AppTheme.shapes.badge)
                    .background(AppTheme.colorScheme.badgeContainer, AppTheme.shapes.badge)
                    .align(Alignment.TopEnd),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.theme_premium_badge),
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color = AppTheme.colorScheme.onBadgeContainer,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.badge
                )
            }
        } else if (isFreeSection && !isLocked) {
            // White tint draws the drawable as a white icon over the preview.
            Icon(
                painter = painterResource(R.drawable.ic_lock),
                contentDescription = "locked",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = -4.dp, y = 4.dp),
                tint = Color.White
            )
        }

        // Drawn last, at the same TopEnd offset as the lock icon, so it sits on top; the
        // Unspecified tint keeps the drawable's own colors.
        if (isSelected) {
            Icon(
                painter = painterResource(R.drawable.ic_selected),
                contentDescription = "selected",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = -4.dp, y = 4.dp),
                tint = Color.Unspecified
            )
        }
    }
}
