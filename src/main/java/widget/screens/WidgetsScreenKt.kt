/*
 * Shows a gallery of home-screen widgets the device can add, marks which ones are already
 * installed, and lets the user pin a new one or configure an installed one. WidgetsScreen builds
 * the state and WidgetScreenContent renders it. A card tap either launches
 * WidgetConfigurationActivity through an activity-result launcher or asks AppWidgetManager to pin
 * the provider, with a broadcast as the callback. WidgetPinnedReceiver is registered only while a
 * pin is in progress; it saves newly created widget ids, refreshes the state and opens
 * configuration for the new widget. Four remembered MutableStates are shared by the composable,
 * the lifecycle observer and the receiver.
 */
package widget.screens

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import streaks.StreaksManager
import advent.addGalleryItems
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemeSettings
import com.velmerel.managers.WidgetManager
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.QuotesWidgetBase
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.WidgetConfigurationActivity
import app.model.CategoryType
import advent.widget.AdventWidgetProvider
import advent.widget.FactsWidgetProvider
import app.resources.R
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.screenTopBar
import app.view.components.WidgetGalleryCard
import kotlinx.coroutines.runBlocking
import app.theme.AppTheme
import app.transition.BaseActivity
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.quote.model.ThemeDetail
import app.quote.model.themeIds
import app.utils.asPendingIntentFlags
import app.utils.launchSplitVertical

@Composable
fun WidgetsScreen(
    onBackClicked: () -> Unit,
) {
    val context = LocalContext.current
    var currentContext = context
    // Walks the ContextWrapper chain until a BaseActivity is found, and throws on reaching a
    // context that is not a wrapper, so this screen must be hosted inside a BaseActivity.
    while (true) {
        if (currentContext !is ContextWrapper) throw IllegalStateException("No activity found")
        if (currentContext is BaseActivity) break
        currentContext = currentContext.baseContext
    }
    val activity = currentContext as BaseActivity
    val lifecycleOwner = LocalLifecycleOwner.current

    val state = remember { mutableStateOf(WidgetsScreenState()) }
    // isPinInProgress drives registration of the pin receiver. hasPendingWidgetPin is set by the
    // receiver once the callback arrives, which stops the resume cleanup from cancelling the
    // request. pinSelection holds the definition being pinned so the receiver knows which provider
    // to query.
    val isPinInProgress = remember { mutableStateOf(false) }
    val hasPendingWidgetPin = remember { mutableStateOf(false) }
    val pinSelection = remember { mutableStateOf<WidgetDefinition?>(null) }
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }

    // Runs when the configuration activity returns, whatever its result code. Widgets are reset
    // and reloaded so the installed set and preview themes reflect changes made there, while the
    // available list and streak count are kept.
    val configurationLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) {
        WidgetManager.resetWidgets()
        val current = state.value
        val updatedInstalled = WidgetManager.loadWidgets().map { it.type }.toSet()
        state.value = current.copy(
            installedWidgetTypes = updatedInstalled,
            widgetThemes = getPreviewMap(),
            isLoading = false,
        )
    }

    // The pin callback receiver is only registered while a pin request is in progress
    DisposableEffect(isPinInProgress.value, activity) {
        // DisposableEffect must always return onDispose, so this branch returns an empty one.
        if (!isPinInProgress.value) {
            onDispose { }
        } else {
            val receiver = WidgetPinnedReceiver(
                pinSelection,
                appWidgetManager,
                hasPendingWidgetPin,
                isPinInProgress,
                state,
                activity,
                configurationLauncher,
            )
            val filter = IntentFilter("com.velmerel.action.WIDGET_PINNED_GALLERY")
            // From API 33 a dynamically registered receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; older versions use the
            // two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                activity.registerReceiver(receiver, filter)
            }
            onDispose {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and that exception is ignored here.
                try {
                    activity.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                }
            }
        }
    }

    // Clears the pin request when the user returns to the screen without a widget having been pinned
    DisposableEffect(lifecycleOwner) {
        // When the user returns, for example after dismissing the system pin dialog, and no
        // callback has arrived, the request is cancelled after PIN_CLEANUP_DELAY_MS. The flag is
        // checked again inside the delayed block, so a callback landing within those 400 ms keeps
        // the selection.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && isPinInProgress.value && !hasPendingWidgetPin.value) {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!hasPendingWidgetPin.value) {
                        isPinInProgress.value = false
                        pinSelection.value = null
                    }
                }, PIN_CLEANUP_DELAY_MS)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    LaunchedEffect(Unit) {
        // Builds the whole state once, on entering composition: reset widgets, then the available
        // definitions, installed types, preview themes and streak.
        WidgetManager.resetWidgets()

        val definitions = getAvailableWidgets()
        val installedWidgets = WidgetManager.loadWidgets().map { it.type }.toSet()
        val themes = getPreviewMap()
        // Clamped so a zero or negative streak shows as 1 on the streak card.
        val streak = StreaksManager.getStreak().streak.coerceAtLeast(1)
        state.value = WidgetsScreenState(
            availableWidgets = definitions,
            installedWidgetTypes = installedWidgets,
            widgetThemes = themes,
            streakCount = streak,
            isLoading = false
        )
    }

    val currentState = state.value
    // Reads state.value at tap time rather than capturing currentState, so the remembered lambda
    // always sees the latest installed set.
    val onWidgetClicked: (WidgetDefinition) -> Unit = remember(activity, configurationLauncher, context, appWidgetManager) {
        { definition: WidgetDefinition ->
            val isInstalled = state.value.installedWidgetTypes.contains(definition.type)
            AnalyticsManager.registerAction(
                "Widgets Screen - Widget Card Button Tapped",
                mapOf(
                    "Type" to definition.type.name,
                    "Status" to if (isInstalled) "Customize" else "Install"
                )
            )
            if (isInstalled) {
                // Only the first saved widget of the tapped type is configured. If none is found,
                // the tap does nothing beyond the analytics event.
                val widget = WidgetManager.loadWidgets().firstOrNull { it.type == definition.type }
                widget?.let { launchWidgetConfiguration(activity, configurationLauncher, it.id) }
            } else {
                // The selection is stored before the request, and the pending flag is cleared so
                // that a completed earlier pin does not stop the resume cleanup for this one.
                pinSelection.value = definition
                hasPendingWidgetPin.value = false
                val intent = Intent("com.velmerel.action.WIDGET_PINNED_GALLERY").apply { setPackage(context.packageName)
                }
                val flags = PendingIntent.FLAG_UPDATE_CURRENT.asPendingIntentFlags()
                // Request code 0 with FLAG_UPDATE_CURRENT makes every pin request reuse the same
                // PendingIntent. The intent is limited to this package, so only the app's own
                // receiver gets it.
                val callbackIntent = PendingIntent.getBroadcast(context, 0, intent, flags)
                appWidgetManager.requestPinAppWidget(ComponentName(context, definition.componentClass), null, callbackIntent)
                // Setting this after the request causes the DisposableEffect above to register the
                // receiver on the next composition.
                isPinInProgress.value = true
            }
        }
    }

    WidgetScreenContent(
        state = currentState,
        onBackClicked = onBackClicked,
        onWidgetClicked = onWidgetClicked,
    )

    TrackedBackHandlerSimple("Widgets Screen", onBackClicked)
}

@Composable
fun WidgetScreenContent(
    state: WidgetsScreenState,
    onBackClicked: () -> Unit,
    onWidgetClicked: (WidgetDefinition) -> Unit,
) {
    val colorScheme = AppTheme.colorScheme
    Scaffold(
        topBar = {
            screenTopBar(
                stringResource(R.string.widgets),
                {
                    backNavigationIcon {
                        AnalyticsManager.registerBackAction("Widgets Screen")
                        onBackClicked()
                    }
                }
            )
        },
        containerColor = colorScheme.background,
    ) { paddingValues ->
        Box(
            modifier = Modifier.padding(paddingValues)
        ) {
            // While isLoading is true, the Crossfade shows nothing; once it is false, the list
            // fades in.
            Crossfade(targetState = state.isLoading) { isLoading ->
                if (!isLoading) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        contentPadding = PaddingValues(top = 8.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        items(state.availableWidgets) { definition ->
                            val previewTheme = state.widgetThemes[definition.type] ?: DefaultTheme.getDefault()
                            val isInstalled = state.installedWidgetTypes.contains(definition.type)
                            WidgetGalleryCard(
                                previewTheme,
                                isInstalled,
                                definition.type,
                                state.streakCount,
                                { onWidgetClicked(definition) },
                            )
                        }
                        // Extra gallery items are appended after the widget cards in the same
                        // list.
                        addGalleryItems()
                    }
                }
            }
        }
    }
}

/**
 * The order of additions sets the card order. Standard and custom are always included; the other
 * four only when their checks pass. For example, with only the streak check passing the list is
 * standard, custom, streak.
 */
fun getAvailableWidgets(): List<WidgetDefinition> = buildList {
    if (QuotesWidgetBase.isWordOfDayEnabled()) add(WidgetDefinition(CategoryType.wordOfDay, QuotesWidgetBase::class.java))
    add(WidgetDefinition(CategoryType.standard, QuotesWidget::class.java))
    add(WidgetDefinition(CategoryType.custom, CustomQuotesWidget::class.java))
    if (StreaksWidget.isEnabled()) add(WidgetDefinition(CategoryType.streak, StreaksWidget::class.java))
    if (AdventWidgetProvider.isEnabled()) add(WidgetDefinition(CategoryType.fortuneCookie, AdventWidgetProvider::class.java))
    if (FactsWidgetProvider.isFactsEnabled()) add(WidgetDefinition(CategoryType.quiz, FactsWidgetProvider::class.java))
}

private fun launchWidgetConfiguration(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    widgetId: Int,
) {
    // The result returns to the launcher's callback in WidgetsScreen, which refreshes the screen.
    val intent = Intent(activity, WidgetConfigurationActivity::class.java).putExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId
    )
    launcher.launchSplitVertical(activity, intent)
}

private class WidgetPinnedReceiver(
    private val selection: MutableState<WidgetDefinition?>,
    private val appWidgetManager: AppWidgetManager,
    private val pendingState: MutableState<Boolean>,
    private val inProgressState: MutableState<Boolean>,
    private val screenState: MutableState<WidgetsScreenState>,
    private val activity: BaseActivity,
    private val configurationLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Ignores other actions, and any callback that arrives after the selection was cleared.
        if (intent.action == "com.velmerel.action.WIDGET_PINNED_GALLERY") {
            val definition = selection.value ?: return
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, definition.componentClass))
            val savedWidgets = WidgetManager.loadWidgets().toMutableList()
            // An id counts as new when WidgetManager has no record of it. Every new id is created
            // and saved, and the last one in the returned order is opened for configuration. For
            // example, with ids [5, 9] and 5 already saved, only 9 is created and then configured.
            val newWidgetIds = appWidgetIds.filter { WidgetManager.findWidget(it) == null }
            var newWidgetId: Int? = null
            if (newWidgetIds.isNotEmpty()) {
                newWidgetIds.forEach { id ->
                    val widget = WidgetManager.createWidget(context, appWidgetManager, id)
                    savedWidgets += widget
                    newWidgetId = id
                }
                WidgetManager.saveWidgets(savedWidgets)
            }
            // Setting pendingState stops the resume cleanup. Clearing inProgressState disposes the
            // effect, which unregisters this receiver.
            pendingState.value = true
            inProgressState.value = false
            AnalyticsManager.registerAction(
                "Widgets Screen - Pin Completed",
                mapOf("Type" to definition.type.name)
            )
            selection.value = null
            // Reloads after saving so the newly pinned type appears as installed.
            val updated = screenState.value.copy(
                installedWidgetTypes = WidgetManager.loadWidgets().map { it.type }.toSet(),
                widgetThemes = getPreviewMap(),
                isLoading = false,
            )
            screenState.value = updated
            Toast.makeText(context, R.string.widgets_pinned, Toast.LENGTH_SHORT).show()
            // Configuration opens only when a new id was found. If every id was already known,
            // only the toast shows.
            newWidgetId?.let { id ->
                launchWidgetConfiguration(activity, configurationLauncher, id)
            }
        }
    }
}

/**
 * Builds the theme shown on each card. Saved widgets supply their own preview per type, and when
 * several share a type, associateBy keeps the last. Standard and word-of-day otherwise use the
 * first selected theme id the repository resolves, or the default theme.
 */
private fun getPreviewMap(): Map<CategoryType, ThemeDetail> {
    val widgets = WidgetManager.loadWidgets()
    val previews = widgets.associateBy({ it.type }) { it.widgetPreview }.toMutableMap()
    // Requires ThemesRepository to be registered in AppContextHolder.dependencies; otherwise the
    // cast throws.
    val themesRepository = AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository
    val defaultTheme = themeIds(ThemeSettings.getSelectedThemes())
        .firstNotNullOfOrNull { id -> themesRepository.getThemeById(id) } ?: DefaultTheme.getDefault()
    if (!previews.containsKey(CategoryType.standard)) previews[CategoryType.standard] = defaultTheme
    if (!previews.containsKey(CategoryType.wordOfDay)) previews[CategoryType.wordOfDay] = defaultTheme
    if (!previews.containsKey(CategoryType.custom)) {
        // Custom theme ids are tried in order. An id missing from the repository is passed to
        // ensureCustomTheme, blocking the calling thread until it finishes, and is then looked up
        // again. The first id that resolves wins; if none does, the default theme is used.
        val customTheme = themeIds(WidgetManager.getCustomThemes()).firstNotNullOfOrNull { id ->
            themesRepository.getThemeById(id) ?: run {
                runBlocking { themesRepository.ensureCustomTheme(id) }
                themesRepository.getThemeById(id)
            }
        }
        previews[CategoryType.custom] = customTheme ?: defaultTheme
    }
    return previews
}

/**
 * Delay in milliseconds before the resume cleanup cancels an unanswered pin request.
 */
private const val PIN_CLEANUP_DELAY_MS = 400L
