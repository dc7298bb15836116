/*
 * Shows a phone-frame preview of the stored wallpaper with a fading quote overlay, followed by
 * settings rows for background, location, quote, topics and frequency. The screen's state lives in
 * two MutableState holders, the wallpaper and its preview theme, which are filled from
 * WallpaperController on first composition. Each row walks the Context chain to a BaseActivity and
 * starts a picker through one of three result launchers. A confirmed picker result goes to an
 * apply helper that updates state and saves through WallpaperController. A cancelled result
 * re-reads both holders from the controller instead.
 */
package app.wallpaper

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ContentManager
import com.velmerel.managers.WallpaperController
import com.velmerel.model.Category
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperType
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import com.velmerel.view.wallpaper.WallpaperRefreshActivity
import com.velmerel.view.wallpaper.WallpaperTypeActivity

import app.model.WallpaperLabels
import app.resources.StringIds
import app.resources.StringRes
import app.view.components.HeaderText
import app.view.components.LogoutDialog
import app.view.components.QuotePositionLayout
import app.view.components.ScreenTopBar
import app.view.components.SettingsGroup
import app.view.components.ThemePreview
import app.view.components.ThemedQuoteText
import app.view.components.TrackScreenViewed
import app.view.components.actionIcon
import app.view.components.backNavigationIcon
import app.view.components.hairlineDivider
import app.view.components.switchDetailCell
import app.view.components.tableRow
import app.quote.model.ThemeDetail
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.canvas.quoteAlignment
import app.canvas.quotePosition
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.isOk
import app.utils.launchSplitHorizontal
import app.utils.toArrayList

/** Wallpaper detail screen: preview of the current wallpaper with an animated quote overlay,
 * followed by the wallpaper settings rows (background, location, quotes, topics, frequency). */
@Composable
fun WallpaperScreen(onNavigationClick: () -> Unit) {
    // Used for string lookups in labels and as the starting point of the Context walk that finds
    // the hosting BaseActivity.
    val context = LocalContext.current
    var removeDialogVisible by remember { mutableStateOf(false) }
    // This stays null until the LaunchedEffect below runs. While it is null, the settings rows are
    // skipped, the quote alpha targets 0 and the lock-screen overlay is drawn.
    val wallpaperState = remember { mutableStateOf<Wallpaper?>(null) }
    val wallpaper by wallpaperState
    // Seeded with DefaultTheme.create() so the frame has something to draw before the stored
    // wallpaper is loaded. reloadWallpaper then replaces it with the wallpaper's own preview.
    val previewState = remember { mutableStateOf<ThemeDetail?>(DefaultTheme.create()) }
    val preview by previewState

    // The Unit key runs this once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadWallpaper(wallpaperState, previewState)
    }

    // Wallpaper result (location and frequency pickers)
    val locationLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk) {
            // The frequency picker also returns here, because refreshItem reuses locationLauncher.
            // If the result carries no wallpaper extra, the value is null and applyWallpaper
            // leaves the state unchanged.
            val updated = result.data?.let { IntentCompat.getParcelableExtra(it, AppConstants.EXTRA_WALLPAPER, Wallpaper::class.java) }
            // This updates only the wallpaper holder and leaves previewState as it was.
            applyWallpaper(wallpaperState, updated)
        } else {
            // On cancel, both holders are rebuilt from WallpaperController rather than keeping the
            // in-memory copy.
            reloadWallpaper(wallpaperState, previewState)
        }
    }

    // Background picker (theme selection)
    val themesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk) {
            // The selection is read under the literal key "theme", while the other two launchers
            // use AppConstants keys.
            val theme = result.data?.let { IntentCompat.getParcelableExtra(it, "theme", ThemeSelection::class.java) }
            applySelection(wallpaperState, previewState, theme)
        } else {
            reloadWallpaper(wallpaperState, previewState)
        }
    }

    // Topics picker
    val topicsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk) {
            // On API 33+ the typed overload is used. Older versions use the untyped call with a
            // safe cast, so a value that is not an ArrayList becomes null and applyCategories
            // ignores it.
            val cats = result.data
                ?.let { intent ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(AppConstants.EXTRA_CATEGORIES, java.util.ArrayList::class.java)
                    else @Suppress("DEPRECATION") intent.getSerializableExtra(AppConstants.EXTRA_CATEGORIES) as? java.util.ArrayList<*>
                }
            applyCategories(wallpaperState, cats)
        } else {
            reloadWallpaper(wallpaperState, previewState)
        }
    }

    // Records the screen view under this action name.
    TrackScreenViewed(action = "Wallpaper Detail Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(StringRes.wallpaperScreenTitle),
                {
                    backNavigationIcon {
                        AnalyticsManager.trackEvent("Wallpaper Detail Screen - Back Button Tapped")
                        onNavigationClick()
                    }
                },
                {
                    // The delete icon only opens the confirmation dialog. Clearing happens in the
                    // dialog's confirm callback.
                    actionIcon(StringIds.deleteIcon) { removeDialogVisible = true }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxSize()
            .padding(padding)
            .padding(16.dp)) {

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HeaderText(stringResource(StringRes.wallpaperHeader))

                // Theme preview inside the phone frame
                Box(contentAlignment = Alignment.Center) {
                    // The frame image is 290×400 dp. The sibling box below is 290×370 dp, and its
                    // padding (22 dp on each side, 52 dp top, 12 dp bottom) leaves a 246×306 dp
                    // area. That area is rounded-clipped so the preview sits inside the frame's
                    // screen.
                    Image(
                        painter             = painterResource(StringIds.phoneFrame),
                        contentDescription  = "",
                        modifier            = Modifier.height(400.dp).width(290.dp)
                    )
                    Box(
                        modifier = Modifier
                            .height(370.dp)
                            .width(290.dp)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp))
                    ) {
                        ThemePreview(preview, Modifier.height(370.dp).width(250.dp))

                        Box(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            // Home type picks the home-screen overlay. Any other type, or a
                            // wallpaper not loaded yet, picks the lock-screen overlay.
                            val bgDrawable = if (wallpaper?.type == WallpaperType.Home) painterResource(StringIds.homeScreenOverlay) else painterResource(StringIds.lockScreenOverlay)
                            Image(
                                painter             = bgDrawable,
                                contentDescription  = "",
                                modifier            = Modifier.height(50.dp)
                            )
                        }

                        // The target is 1 only when includeQuote is true, and 0 for false or a
                        // null wallpaper. Toggling the switch fades the quote over 300 ms instead
                        // of hiding it at once.
                        val quoteTarget = if (wallpaper?.includeQuote == true) 1f else 0f
                        val quoteAlpha by animateFloatAsState(
                            targetValue     = quoteTarget,
                            animationSpec   = tween(durationMillis = 300),
                            label           = "quoteAlpha"
                        )

                        // Falls back to DefaultTheme.get() when the preview is null. A null
                        // position selects the centered placeholder branch; otherwise the quote is
                        // placed by position and alignment.
                        val position = quotePosition(preview ?: DefaultTheme.get())

                        if (position == null) {
                            // No quote position: centered placeholder text
                            ThemedQuoteText(
                                stringResource(StringRes.quotePlaceholder), preview,
                                Modifier.alpha(quoteAlpha).padding(horizontal = 4.dp).fillMaxSize().wrapContentHeight()
                            )
                        } else {
                            QuotePositionLayout(
                                position, quoteAlignment(preview ?: DefaultTheme.get()),
                                Modifier.fillMaxSize().alpha(quoteAlpha),
                                padding = 4.dp
                            ) {
                                ThemedQuoteText(stringResource(StringRes.quotePlaceholder), preview, Modifier.fillMaxWidth())
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(StringRes.settingsTitle),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = AppTheme.colorScheme.textSecondary,
                    style = AppTheme.typography.sectionLabel
                )
                // The settings rows are composed only after a wallpaper is loaded.
                wallpaper?.let { wp ->
                    val wallpapersLabel = remember(wp.wallpapers) {
                        when (wp.wallpapers) {
                            is ThemeSelection.Single -> ""
                            is ThemeSelection.Mix -> "Mix"
                            is ThemeSelection.Random -> "Random"
                        }
                    }
                    // Slugs that ContentManager cannot resolve are dropped before counting. For
                    // example, two resolved slugs show the multipleTopics string, one shows its
                    // title, and none shows an empty label.
                    val topicsLabel = remember(wp.topics) {
                        val titles = wp.topics.mapNotNull { ContentManager.getCategoryBySlug(it)?.title }
                        when {
                            titles.isEmpty() -> ""
                            titles.size == 1 -> titles.first()
                            else -> context.getString(StringRes.multipleTopics)
                        }
                    }
                    SettingsGroup(modifier = Modifier, contentPadding = PaddingValues(0.dp)) {
                        detailItems(
                            title = wallpapersLabel,
                            context = context, wallpaper = wp,
                            themesLauncher = themesLauncher, locationLauncher = locationLauncher,
                            wallpaperState = wallpaperState, themeState = previewState,
                            subtitle = topicsLabel, topicsLauncher = topicsLauncher
                        )
                    }
                }
            }
        }
    }

    // Remove confirmation dialog
    if (removeDialogVisible) {
        // On confirm, the dialog is hidden and the navigation callback runs before
        // WallpaperController.clearWallpaper(). Dismiss and cancel only hide the dialog, each
        // logging a different event.
        LogoutDialog(
            onDismiss = {
                removeDialogVisible = false
                AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Canceled")
            },
            onConfirm = {
                AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Delete Button Tapped")
                removeDialogVisible = false
                onNavigationClick()
                WallpaperController.clearWallpaper()
            },
            onCancel = {
                AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Cancel Button Tapped")
                removeDialogVisible = false
            }
        )
    }
}

// MARK: - State updates

private fun reloadWallpaper(wallpaperState: MutableState<Wallpaper?>, previewState: MutableState<ThemeDetail?>) {
    // A new Wallpaper() is used when the controller has nothing stored, so the holder is non-null
    // after the first load.
    wallpaperState.value = WallpaperController.getWallpaper() ?: Wallpaper()
    previewState.value = (wallpaperState.value ?: Wallpaper()).wallpaperPreview
}

/**
 * A null result is ignored. A non-null one replaces the state, is saved, and leaves previewState
 * untouched.
 */
private fun applyWallpaper(wallpaperState: MutableState<Wallpaper?>, wallpaper: Wallpaper?) {
    if (wallpaper != null) {
        wallpaperState.value = wallpaper
        WallpaperController.saveWallpaper(wallpaper)
    }
}

/**
 * Turns a picked ThemeSelection into the stored wallpaper and refreshes the preview. A null
 * selection changes nothing.
 */
private fun applySelection(
    wallpaperState: MutableState<Wallpaper?>,
    previewState: MutableState<ThemeDetail?>,
    selection: ThemeSelection?
) {
    if (selection != null) {
        // Starts from the in-memory wallpaper, then the stored one, then a new default, so the
        // other fields are kept in the copy below.
        val current = wallpaperState.value ?: WallpaperController.getWallpaper() ?: Wallpaper()
        // Both when-branches look up the first selected id in the ThemesRepository taken from
        // AppContextHolder.dependencies. An empty id list gives a null currentTheme.
        val ids = selection.selectionsOf()
        // Preview shows the first theme of the selection
        val themePreview = when (selection) {
            is ThemeSelection.Single -> ids.firstOrNull()?.let {
                (AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository).getThemeById(it)
            }
            is ThemeSelection.Mix, is ThemeSelection.Random -> ids.firstOrNull()?.let {
                (AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository).getThemeById(it)
            }
        }
        // Selection and currentTheme are replaced together. After saving, the preview is
        // recomputed from the updated wallpaper's wallpaperPreview.
        val updated = current.copy(wallpapers = selection, currentTheme = themePreview)
        wallpaperState.value = updated
        WallpaperController.saveWallpaper(updated)
        previewState.value = updated.wallpaperPreview
    }
}

/**
 * Replaces the wallpaper's topics with the ids of the picked categories and saves. A null list
 * changes nothing.
 */
private fun applyCategories(wallpaperState: MutableState<Wallpaper?>, categories: java.util.ArrayList<*>?) {
    if (categories != null) {
        val current = wallpaperState.value ?: WallpaperController.getWallpaper() ?: Wallpaper()
        // Each element is cast to Category. An empty pick falls back to the default category's id,
        // or to an empty list if there is no default. For example, [] with a default whose id is
        // "x" stores ["x"].
        val topics = categories.map { (it as Category).id }.ifEmpty { listOfNotNull(ContentManager.defaultCategory?.id) }
        val updated = current.copy(topics = topics)
        wallpaperState.value = updated
        WallpaperController.saveWallpaper(updated)
    }
}

// MARK: Rows views

@Composable
private fun detailItems(
    title: String, context: Context, wallpaper: Wallpaper,
    themesLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    locationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    wallpaperState: MutableState<Wallpaper?>,
    themeState: MutableState<ThemeDetail?>,
    subtitle: String,
    topicsLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
    ) {

    // The rows are, in order: background, location, quote switch, then the topics and frequency
    // rows, which are shown conditionally.
    Column {
        tableRow(
            text = stringResource(StringRes.backgroundTitle), detailText = title,
            modifier = Modifier.padding(16.dp, 12.dp),
            onClick = { openTheme(context, wallpaper, themesLauncher) }
        )
        hairlineDivider()

        val locationTitle = stringResource(StringRes.locationTitle)
        // Detail text for the location row comes from the wallpaper's type through
        // WallpaperLabels.
        val tipo = WallpaperLabels.getTypeLabel(context, wallpaper.type)
        tableRow(
            text = locationTitle, detailText = tipo,
            modifier = Modifier.padding(16.dp, 12.dp),
            onClick = { openLocation(context, wallpaper, locationLauncher) }
        )
        hairlineDivider()

        // The toggle works from the wallpaper passed into this composable, not from a fresh read
        // of the state holder.
        switchDetailCell(
            title               = stringResource(StringRes.quoteTitle),
            checked             = wallpaper.includeQuote,
            modifier            = Modifier.padding(16.dp, 12.dp),
            onCheckedChange     = { toggleQuote(wallpaper, wallpaperState, themeState) },
        )
        hairlineDivider()

        // Topics row — shown only when the quote is enabled
        AnimatedVisibility(
            visible     = wallpaper.includeQuote,
            enter       = fadeIn(tween(300)),
            exit        = fadeOut(tween(300))
        ) {
            topicsItem(subtitle, context, wallpaper, topicsLauncher)
        }

        // Frequency row — shown when the quote is enabled or the background changes
        AnimatedVisibility(
            visible = wallpaper.includeQuote ||
                wallpaper.wallpapers is ThemeSelection.Mix ||
                wallpaper.wallpapers is ThemeSelection.Random,
            enter   = fadeIn(tween(300)),
            exit    = fadeOut(tween(300))
        ) {
            refreshItem(context, wallpaper, locationLauncher)
        }
    }
}

// MARK: - Actions

private fun openTheme(context: Context, wallpaper: Wallpaper, themesLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    // Both analytics calls run before the activity lookup, so they are recorded even if no
    // activity is found.
    AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Wallpaper Tapped")
    AnalyticsManager.registerAction("Wallpaper Selection Screen - Viewed", mapOf("Origin" to "Wallpaper Detail Screen"))
    // The Context is unwrapped through baseContext until a BaseActivity is reached, because
    // launchSplitHorizontal is given that activity. If the chain ends without one, an
    // IllegalStateException is thrown.
    var ctx: Context = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val intent = Intent(ctx, ThemesActivity::class.java).apply { putExtra(AppConstants.EXTRA_WALLPAPER, wallpaper) }
            // The current wallpaper is passed as an extra. The picker's result comes back through
            // themesLauncher to applySelection.
            themesLauncher.launchSplitHorizontal(ctx, intent); return
        }
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}

private fun openLocation(context: Context, wallpaper: Wallpaper, locationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    // The location picker receives the current wallpaper. Its returned wallpaper is handled by
    // locationLauncher and applyWallpaper.
    AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Location Tapped")
    var ctx: Context = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            val intent = Intent(ctx, WallpaperTypeActivity::class.java).apply { putExtra(AppConstants.EXTRA_WALLPAPER, wallpaper) }
            locationLauncher.launchSplitHorizontal(ctx, intent); return
        }
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Flips includeQuote, saves the result and recomputes the preview from it.
 */
private fun toggleQuote(wallpaper: Wallpaper, wallpaperState: MutableState<Wallpaper?>, themeState: MutableState<ThemeDetail?>) {
    // The logged Status is the new value, the negation of the current flag.
    AnalyticsManager.registerAction("Wallpaper Detail Screen - Quote Tapped", mapOf("Status" to !wallpaper.includeQuote))
    val updated = wallpaper.copy(includeQuote = !wallpaper.includeQuote)
    wallpaperState.value = updated
    WallpaperController.saveWallpaper(wallpaperState.value)
    // The `?: Wallpaper()` fallback only matters if the holder is null, which it is not right
    // after the assignment above.
    themeState.value = (wallpaperState.value ?: Wallpaper()).wallpaperPreview
}

/**
 * The topics row plus its own divider, wrapped in a Column so AnimatedVisibility fades both
 * together.
 */
@Composable
private fun topicsItem(subtitle: String, context: Context, wallpaper: Wallpaper, topicsLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    Column {
        tableRow(
            text = stringResource(StringRes.topicsTitle), detailText = subtitle,
            modifier = Modifier.padding(16.dp, 12.dp),
            onClick = { openTopics(context, wallpaper, topicsLauncher) }
        )
        hairlineDivider()
    }
}

/**
 * Sends the current topics as Category objects. Slugs that ContentManager cannot resolve are left
 * out of the picker's starting selection.
 */
private fun openTopics(context: Context, wallpaper: Wallpaper, topicsLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    var ctx: Context = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            // Unlike openTheme and openLocation, this event is logged only after a BaseActivity is
            // found.
            AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Topics Tapped")
            val intent = Intent(ctx, TopicsRemindersWidgetActivity::class.java).apply {
                putExtra(AppConstants.EXTRA_CATEGORIES,
                    wallpaper.topics.mapNotNull { ContentManager.getCategoryBySlug(it) }.toArrayList()
                )
            }
            topicsLauncher.launchSplitHorizontal(ctx, intent); return
        }
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * The frequency row reuses locationLauncher, so its result also goes through applyWallpaper.
 */
@Composable private fun refreshItem(context: Context, wallpaper: Wallpaper, locationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val title       = stringResource(StringRes.frequencyTitle)
    // Detail text is built from the wallpaper's refreshTime through WallpaperLabels.
    val description = WallpaperLabels.getRefreshTimeDescription(context, wallpaper.refreshTime)
    tableRow(
        text = title, detailText = description,
        modifier = Modifier.padding(16.dp, 12.dp),
        onClick = { openRefresh(context, wallpaper, locationLauncher) }
    )
}

/**
 * Follows the same Context walk as the other open helpers, logging only once an activity is found
 * and throwing if none is.
 */
private fun openRefresh(context: Context, wallpaper: Wallpaper, locationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    var ctx: Context = context
    while (ctx is ContextWrapper) {
        if (ctx is BaseActivity) {
            AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Frequency Tapped")
            // The frequency picker receives the whole wallpaper, and its result replaces the
            // stored one.
            val intent = Intent(ctx, WallpaperRefreshActivity::class.java).apply { putExtra(AppConstants.EXTRA_WALLPAPER, wallpaper) }
            locationLauncher.launchSplitHorizontal(ctx, intent); return
        }
        ctx = ctx.baseContext
    }
    throw IllegalStateException("No activity found")
}
