/*
 * Runs a Compose screen that edits home-screen app widgets of one type, shown as pages in a
 * horizontal pager whose current page is the selected widget. On first run it loads or creates the
 * widget for widgetId and fills the pager with every stored widget of the same type. Edits come
 * back from sub-activities through result launchers. Each launcher replaces the widget on the
 * current page via updateWidgetAt, and an effect keyed on the selected widget then saves it and
 * redraws it on the home screen. Adding a widget asks AppWidgetManager to pin one with a broadcast
 * PendingIntent. A receiver exists only while isPinRequested is true, and a resume observer clears
 * a request that no broadcast answered.
 */
package widget.screens

import android.app.Activity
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
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Category
import com.velmerel.model.Widget
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import com.velmerel.view.widget.CustomQuotesWidget
import com.velmerel.view.widget.QuotesWidget
import com.velmerel.view.widget.StreaksWidget
import com.velmerel.view.widget.WidgetActionsActivity
import com.velmerel.view.widget.WidgetNameActivity
import com.velmerel.view.widget.WidgetRefreshActivity
import com.velmerel.view.widget.WidgetTextSizeActivity
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import advent.widget.AdventWidgetProvider
import advent.widget.FactsWidgetProvider
import app.model.CategoryType
import app.model.parseReaction
import app.model.reactionLabel
import app.quote.model.ThemeSelection
import app.resources.R
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.isSuccessful
import app.utils.launchSplitHorizontal
import streaks.StreaksManager
import app.utils.pendingIntentFlags
import app.utils.toSerializableList
import app.view.components.BackButton
import app.view.components.CirclePagerIndicator
import app.view.components.PrimaryButton
import app.view.components.ScreenBackHandler
import app.view.components.ScreenTopBar
import app.view.components.SettingsGroup
import app.view.components.hairlineDivider
import app.view.components.SettingsCell
import app.view.components.SwitchRow
import app.view.components.actionIcon
import app.view.components.TrackScreen
import app.view.components.WidgetConfigurationPreviewCard
import app.widgets.trackWidgetAction
import kotlinx.coroutines.launch

/**
 * Action string used both for the pin-success Intent and for the receiver's IntentFilter, so the
 * two must stay identical or the confirmation is never seen.
 */
private const val ACTION_WIDGET_PINNED_CONFIG = "com.velmerel.action.WIDGET_PINNED_CONFIG"

/**
 * Holds all state and side effects for the screen and hands plain values and callbacks to
 * WidgetConfigurationContent.
 */
@Composable
fun WidgetConfigurationScreen(
    widgetId: Int,
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    // findActivity throws IllegalStateException when no BaseActivity is found in the context
    // chain, so the screen must be hosted by a BaseActivity.
    val activity = context.findActivity<BaseActivity>()
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    val scope = rememberCoroutineScope()
    // Holds every stored widget of the selected type, in storage order; pager pages map one-to-one
    // onto its indices.
    var list by remember { mutableStateOf(emptyList<Widget>()) }
    var selectedType by remember { mutableStateOf<CategoryType?>(null) }
    var isNewWidget by remember { mutableStateOf(false) }
    // The page-count lambda reads list on each call, so appending a widget grows the pager without
    // recreating its state.
    val pagerState = rememberPagerState { list.size }
    // Recomputed on every recomposition; it is null while list is empty, for example before
    // loading or when widgetId is 0.
    val selectedWidget: Widget? = list.getOrNull(pagerState.currentPage)
    // Drives the lifetime of the broadcast receiver below; true only between tapping add and
    // either the confirmation or the resume timeout.
    val isPinRequested = remember { mutableStateOf(false) }
    // Marks that the pin broadcast arrived, so the delayed resume check does not clear a request
    // that has already succeeded.
    val isPinConfirmed = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Applies action to the widget on the current page and assigns a new list, so Compose sees a
    // changed state object; if the list is empty it does nothing. The new value changes
    // selectedWidget, which makes the effect keyed on it save and refresh that widget. For
    // example, on page 2 of 3 only index 2 is replaced.
    fun updateWidgetAt(action: (Widget) -> Widget) {
        val idx = pagerState.currentPage
        val current = list.getOrNull(idx) ?: return
        val updated = action(current)

        val newList = list.toMutableList().also { mutable ->
            if (idx in mutable.indices) mutable[idx] = updated
        }
        list = newList
    }

    // While a pin request is pending, listen for the launcher's confirmation broadcast
    DisposableEffect(isPinRequested.value, activity) {
        // With no pending request no receiver is registered. The effect restarts whenever the flag
        // flips, so clearing it disposes and unregisters the receiver.
        if (!isPinRequested.value) {
            return@DisposableEffect onDispose { }
        }

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                // Confirmation is set before the request flag is cleared so the delayed resume
                // check, if still queued, sees it and leaves state alone.
                isPinConfirmed.value = true
                isPinRequested.value = false
                val type = selectedType ?: return
                // Finds the new widget by comparing the ids the system reports for this provider
                // with the ids already stored. For example, pinned [5, 9] with stored [5] gives 9;
                // if every id is known, nothing is added.
                val pinnedIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, resolveProviderClass(type))
                )
                val knownIds = WidgetManager.getWidgets().map { it.id }
                val newId = pinnedIds.firstOrNull { it !in knownIds } ?: return
                // The new widget is saved together with the stored list and appended to the pager
                // list, so it matches the type filter used when loading.
                val created = WidgetManager.createWidget(context, appWidgetManager, newId)
                WidgetManager.saveWidgets(WidgetManager.getWidgets() + created)
                list = list + created
                // lastIndex is read inside the coroutine after list was reassigned, so it points
                // at the appended widget.
                scope.launch { pagerState.scrollToPage(list.lastIndex) }
            }
        }
        val filter = IntentFilter(ACTION_WIDGET_PINNED_CONFIG)
        // Android 13 and later accept an export flag; NOT_EXPORTED stops other apps from sending
        // this action, while the PendingIntent broadcast is still delivered because it is sent as
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, filter)
        }
        onDispose {
            // Runs both when isPinRequested changes and when the screen leaves composition, so the
            // receiver never outlives the pending request.
            activity.unregisterReceiver(receiver)
        }
    }

    // When the screen resumes after the launcher's pin dialog with a request still unconfirmed, it
    // waits 400 ms and then drops the request. This is what clears the flag when pinning is
    // declined, because the success callback is only sent on success. A broadcast arriving within
    // the window sets isPinConfirmed and keeps the state as is.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && isPinRequested.value && !isPinConfirmed.value) {
                // Give the pin confirmation a moment to arrive before dropping the pending request
                Handler(Looper.getMainLooper()).postDelayed({
                    if (!isPinConfirmed.value) {
                        isPinRequested.value = false
                    }
                }, 400L)
            }
        }
        // The observer is added again whenever lifecycleOwner changes and is removed in onDispose.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Shared by the name, text size and refresh screens. Each must return a complete Widget under
    // EXTRA_WIDGET, which replaces the current page's widget wholesale. A missing result or extra
    // leaves the widget unchanged.
    val widgetPinnedLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isSuccessful()) {
            val data = result.data ?: return@rememberLauncherForActivityResult
            val newSelected = IntentCompat.getParcelableExtra(
                data,
                AppConstants.EXTRA_WIDGET,
                Widget::class.java
            ) ?: return@rememberLauncherForActivityResult
            updateWidgetAt { newSelected }
        }
    }
    // Reads back the category list sent by openCategoriesScreen and stores only the category ids
    // on the widget. A null or unreadable extra becomes an empty list, which clears the
    // categories. For example, returned categories with ids a and b give categories = [a, b].
    val categoriesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isSuccessful()) {
            if (result.data?.hasExtra(AppConstants.EXTRA_CATEGORIES) == true) {
                val data = result.data
                @Suppress("UNCHECKED_CAST")
                val newCategories = (if (data != null) {
                    // The class-typed overload exists only from Android 13; older versions use the
                    // untyped call with a safe cast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) data.getSerializableExtra(
                        AppConstants.EXTRA_CATEGORIES,
                        ArrayList::class.java
                    )
                    else data.getSerializableExtra(AppConstants.EXTRA_CATEGORIES) as? ArrayList<*>
                } else null) as List<Category>? ?: emptyList()
                updateWidgetAt { w ->
                    w.copy(categories = newCategories.map { cat -> cat.id })
                }
            }
        }
    }
    // Uses the same "selection" key that openActionsScreen sends. parseReaction turns the returned
    // string into a reaction value, and its name is what the widget stores in actions.
    val selectionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isSuccessful()) {
            updateWidgetAt { w ->
                w.copy(
                    actions = parseReaction(
                        result.data?.getStringExtra("selection")
                    ).name
                )
            }
        }
    }
    // Only the theme selection is taken from the result, under the "theme" key; the rest of the
    // widget keeps its current values.
    val themeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isSuccessful()) {
            val data = result.data ?: return@rememberLauncherForActivityResult
            val newTheme = IntentCompat.getParcelableExtra(
                data,
                "theme",
                ThemeSelection::class.java
            ) ?: return@rememberLauncherForActivityResult
            updateWidgetAt { w -> w.copy(themeSelected = newTheme) }
        }
    }

    // Loads once per widgetId. A stored widget supplies its type. An unknown non-zero id is
    // treated as a first configuration: the widget is created, saved and flagged as new. Id 0
    // stops here, which leaves the list empty and hides all settings.
    LaunchedEffect(widgetId) {
        val savedWidgets = WidgetManager.getWidgets()
        val existing = savedWidgets.firstOrNull { it.id == widgetId }
        val type: CategoryType
        if (existing != null) {
            type = existing.type
        } else {
            if (widgetId == 0) return@LaunchedEffect
            // First configuration of this app widget: create and store it
            val created = WidgetManager.createWidget(context, appWidgetManager, widgetId)
            WidgetManager.saveWidgets(savedWidgets + created)
            type = created.type
            isNewWidget = true
        }
        selectedType = type
        // Re-reads storage so a widget created just above is included; the pager then shows every
        // stored widget of that type.
        list = WidgetManager.getWidgets().filter { it.type == type }
        val index = list.indexOfFirst { it.id == widgetId }
        // Skips scrolling when the widget is already on page 0 or is not in the list, where
        // indexOfFirst gives -1.
        if (index > 0) {
            pagerState.scrollToPage(index)
        }
    }

    // Re-runs whenever selectedWidget changes by equality, whether from an edit, a page swipe or
    // the initial load. Each run tracks the event, saves the widget and pushes it to the home
    // screen, so unchanged widgets are also saved when swiped to.
    LaunchedEffect(selectedWidget) {
        if (selectedWidget != null) {
            AnalyticsManager.trackWidgetAction("Update Configuration Widget", selectedWidget)
            WidgetManager.saveWidget(selectedWidget)
            WidgetManager.updateAppWidget(context, selectedWidget)
        }
    }

    TrackScreen("Widget Configuration Screen")

    // The add button appears only for existing standard or custom widgets, never during a first
    // configuration.
    WidgetConfigurationContent(
        list = list,
        pagerState = pagerState,
        isNewWidget = isNewWidget,
        showAddButton = !isNewWidget && selectedType in listOf(CategoryType.standard, CategoryType.custom),
        onBack = onNavigationClick,
        onDone = {
            isNewWidget = false
            if (selectedWidget != null) {
                // Only counted when a widget is selected; navigation happens either way.
                AnalyticsManager.trackWidgetAction("Create Widget", selectedWidget)
            }
            onNavigationClick()
        },
        onAddWidget = {
            val type = selectedType
            if (type != null) {
                Analytics.sendEvent(
                    "Widget Configuration Screen - Add Widget Button Tapped",
                    mapOf("Type" to type.name)
                )

                // The provider is chosen from the current type, and the receiver looks up ids for
                // the same provider, so the pinned widget joins this list.
                val providerCls = resolveProviderClass(type)
                val successIntent = Intent(ACTION_WIDGET_PINNED_CONFIG).apply {
                    setPackage(context.packageName)
                }

                // Request code 0 with FLAG_UPDATE_CURRENT means repeated taps reuse one
                // PendingIntent and refresh its contents instead of creating new ones.
                val successCallback: PendingIntent =
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        successIntent,
                        pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                    )

                // The launcher shows its own confirmation UI and sends successCallback only if the
                // widget is actually placed.
                appWidgetManager.requestPinAppWidget(
                    ComponentName(context, providerCls),
                    null,
                    successCallback
                )

                // Setting the flag registers the receiver through the effect above; resetting
                // confirmation lets the resume timeout act on this new request.
                isPinRequested.value = true
                isPinConfirmed.value = false
            }
        },
        onNameClick = {
            openWidgetNameScreen(activity, selectedWidget, widgetPinnedLauncher)
        },
        onThemeClick = {
            openThemesScreen(activity, selectedWidget, themeLauncher)
        },
        onTextSizeClick = {
            openTextSizeScreen(activity, selectedWidget, widgetPinnedLauncher)
        },
        onRefreshClick = {
            openRefreshScreen(activity, selectedWidget, widgetPinnedLauncher)
        },
        onCategoriesClick = {
            openCategoriesScreen(activity, selectedWidget, categoriesLauncher)
        },
        onActionsClick = {
            openActionsScreen(activity, selectedWidget, selectionLauncher)
        },
        onAddBorder = {
            updateWidgetAt { w -> w.copy(showBorder = !w.showBorder) }
            if (selectedWidget != null) {
                // selectedWidget here still holds the value from before the toggle, so the
                // negation reports the new state. For example, with the border off the event says
                // "Yes".
                Analytics.sendEvent(
                    "Widget Configuration Screen - Border Button Tapped",
                    mapOf(
                        "Type" to selectedWidget.type.name,
                        "Enabled" to if (!selectedWidget.showBorder) "Yes" else "No"
                    )
                )
            }
        }
    )

    // System back uses the same navigation as the top bar back button.
    ScreenBackHandler("Widget Configuration Screen") {
        onNavigationClick()
    }
}

/**
 * Stateless layout that derives the selected widget from the same pager page as the parent and
 * reports taps through the callbacks.
 */
@Composable
private fun WidgetConfigurationContent(
    list: List<Widget>,
    pagerState: PagerState,
    isNewWidget: Boolean = false,
    showAddButton: Boolean = false,
    onBack: () -> Unit,
    onDone: () -> Unit = {},
    onAddWidget: () -> Unit = {},
    onNameClick: () -> Unit,
    onThemeClick: () -> Unit,
    onTextSizeClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    onActionsClick: () -> Unit,
    onAddBorder: () -> Unit,
) {
    val context = LocalContext.current
    val selectedWidget = list.getOrNull(pagerState.currentPage)
    // Exposes the widget's categoriesWidget and recomputes it when the selected widget changes; it
    // is empty before the first run and when no widget is selected.
    val selectedCategories by produceState(initialValue = emptyList<Category>(), selectedWidget) {
        value = selectedWidget?.categoriesWidget ?: emptyList()
    }

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.widget_configuration_title),
                navigationIcon = {
                    BackButton(onClick = {
                        Analytics.trackBackTapped("Widget Configuration Screen")
                        onBack()
                    })
                },
                actions = {
                    if (showAddButton) {
                        actionIcon(R.drawable.ic_add, onAddWidget)
                    }
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier.padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Taking the remaining height with weight and scrolling inside it keeps the Done
            // button or footer fixed at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = stringResource(R.string.widget_configuration_header),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
                if (list.isNotEmpty()) {
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(horizontal = 32.dp),
                        pageSpacing = 16.dp
                    ) { page ->
                        val widget = list.getOrNull(page) ?: return@HorizontalPager
                        WidgetConfigurationPreviewCard(
                            widget,
                            StreaksManager.streak.streak.coerceAtLeast(1)
                        )
                    }
                    // The page indicator is shown only when there is more than one page to swipe
                    // between.
                    if (list.size > 1) {
                        CirclePagerIndicator(pagerState)
                    }
                }
                if (selectedWidget != null) {
                    if (selectedWidget.type == CategoryType.wordOfDay) {
                        Text(
                            text = stringResource(R.string.widget_word_of_day_info),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            color = AppTheme.colors.textSecondary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.body
                        )
                    }
                    // Pinned status
                    if (listOf(CategoryType.standard, CategoryType.custom).contains(selectedWidget.type)) {
                        // Keyed by widget id so switching pages recomputes it. The initializer
                        // fills the first frame synchronously, and the LaunchedEffect refreshes
                        // the value afterwards. The result is null when no pin is active or the
                        // type is unsupported.
                        var selectedWidgetPin by remember(selectedWidget.id) {
                            val activePin = PinToWidgetUseCase.getPin()
                            mutableStateOf(
                                if (activePin == null || !PinToWidgetUseCase.isSupportedType(selectedWidget.type)) null
                                else activePin
                            )
                        }
                        LaunchedEffect(selectedWidget.id) {
                            val activePin = PinToWidgetUseCase.getPin()
                            selectedWidgetPin =
                                if (activePin == null || !PinToWidgetUseCase.isSupportedType(selectedWidget.type)) null
                                else activePin
                        }
                        val pin = selectedWidgetPin
                        // An active pin shows its remaining hours; otherwise standard widgets get
                        // their own info text and custom widgets another.
                        val pinText = if (pin != null) {
                            stringResource(R.string.widget_pin_countdown, pin.getHoursRemaining().toString())
                        } else {
                            stringResource(
                                when (selectedWidget.type) {
                                    CategoryType.standard -> R.string.widget_pin_standard_info
                                    else -> R.string.widget_pin_custom_info
                                }
                            )
                        }
                        Text(
                            text = pinText,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            color = if (pin != null) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.body
                        )

                        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                            Text(
                                text = selectedWidget.getWidgetName(context),
                                modifier = Modifier.padding(vertical = 8.dp),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.label
                            )
                            SettingsGroup(contentPadding = PaddingValues(0.dp)) {
                                Column {
                                    SettingsCell(
                                        title = stringResource(R.string.widget_name),
                                        value = selectedWidget.getWidgetName(context),
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = onNameClick
                                    )
                                    hairlineDivider()
                                    // Categories and theme rows exist only for custom widgets;
                                    // other types skip straight to text size.
                                    if (selectedWidget.type == CategoryType.custom) {
                                        // Titles that are null are dropped. No titles shows empty
                                        // text, one title shows it, and more shows the
                                        // multiple-categories label; for example, two titles give
                                        // that label.
                                        val categoriesText = remember(selectedCategories) {
                                            val titles = selectedCategories.mapNotNull { it.title }
                                            when {
                                                titles.isEmpty() -> ""
                                                titles.size == 1 -> titles.first()
                                                else -> context.getString(R.string.multiple_categories)
                                            }
                                        }
                                        SettingsCell(
                                            title = stringResource(R.string.widget_categories),
                                            value = categoriesText,
                                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                            onClick = onCategoriesClick
                                        )
                                        hairlineDivider()
                                        // The theme row shows no current value text, only opens
                                        // the theme picker.
                                        SettingsCell(
                                            title = stringResource(R.string.widget_theme),
                                            value = "",
                                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                            onClick = onThemeClick
                                        )
                                        hairlineDivider()
                                    }
                                    SettingsCell(
                                        title = stringResource(R.string.widget_text_size),
                                        value = selectedWidget.getSizeName(context),
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = onTextSizeClick
                                    )
                                    hairlineDivider()
                                    // The switch only reports taps; the parent toggles showBorder
                                    // and the redrawn widget updates checked.
                                    SwitchRow(
                                        title = stringResource(R.string.widget_border),
                                        checked = selectedWidget.showBorder,
                                        modifier = Modifier.padding(horizontal = 16.dp),
                                        onClick = onAddBorder
                                    )
                                    hairlineDivider()
                                    SettingsCell(
                                        title = stringResource(R.string.widget_refresh),
                                        value = selectedWidget.getTimeName(context),
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = onRefreshClick
                                    )
                                    hairlineDivider()
                                    SettingsCell(
                                        title = stringResource(R.string.widget_actions),
                                        value = reactionLabel(parseReaction(selectedWidget.actions), context),
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = onActionsClick
                                    )
                                    hairlineDivider()
                                }
                            }
                        }
                    }
                }
            }
            // A first configuration ends with an explicit Done button; existing widgets show a
            // footer instead, since edits are saved as they happen.
            if (isNewWidget) {
                PrimaryButton(
                    text = stringResource(R.string.widget_configuration_done),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    onClick = onDone
                )
            } else {
                Text(
                    text = stringResource(R.string.widget_configuration_footer),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = AppTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )
            }
            Spacer(Modifier.height(12.dp))
        }
    }
}

// Resolves the AppWidgetProvider for the selected widget type
private fun resolveProviderClass(type: CategoryType): Class<*> {
    // Maps a widget type to its provider class. Every type not listed, including standard and
    // wordOfDay, falls back to QuotesWidget.
    return when (type) {
        CategoryType.custom -> CustomQuotesWidget::class.java
        CategoryType.fortuneCookie -> AdventWidgetProvider::class.java
        CategoryType.streak -> StreaksWidget::class.java
        CategoryType.quiz -> FactsWidgetProvider::class.java
        else -> QuotesWidget::class.java
    }
}

// Helpers for opening screens
private fun openWidgetNameScreen(
    activity: BaseActivity,
    widget: Widget?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // Sends the whole selected widget; its result comes back through widgetPinnedLauncher, which
    // expects a Widget under the same key.
    val intent = Intent(activity, WidgetNameActivity::class.java).apply {
        putExtra(AppConstants.EXTRA_WIDGET, widget)
    }
    launcher.launchSplitHorizontal(activity, intent)
}

private fun openTextSizeScreen(
    activity: BaseActivity,
    widget: Widget?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // Same contract as the name screen: the returned Widget replaces the current page's widget.
    val intent = Intent(activity, WidgetTextSizeActivity::class.java).apply {
        putExtra(AppConstants.EXTRA_WIDGET, widget)
    }
    launcher.launchSplitHorizontal(activity, intent)
}

private fun openRefreshScreen(
    activity: BaseActivity,
    widget: Widget?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // Same contract as the name screen: the returned Widget replaces the current page's widget.
    val intent = Intent(activity, WidgetRefreshActivity::class.java).apply {
        putExtra(AppConstants.EXTRA_WIDGET, widget)
    }
    launcher.launchSplitHorizontal(activity, intent)
}

private fun openCategoriesScreen(
    activity: BaseActivity,
    widget: Widget?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // Logged before the launch so the view is counted with its widget origin.
    Analytics.trackScreenView("Categories Mix View", "Origin" to "Widget")
    val intent = Intent(activity, TopicsRemindersWidgetActivity::class.java).apply {
        // Sends the current categories as a serializable list, or an empty list without a widget;
        // categoriesLauncher reads the result back under the same key.
        putExtra(AppConstants.EXTRA_CATEGORIES, toSerializableList(widget?.categoriesWidget ?: emptyList()))
    }
    launcher.launchSplitHorizontal(activity, intent)
}

private fun openActionsScreen(
    activity: BaseActivity,
    widget: Widget?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    val intent = Intent(activity, WidgetActionsActivity::class.java).apply {
        // The current actions string goes out under "selection", the key selectionLauncher reads
        // from the result.
        putExtra("selection", widget?.actions)
    }
    launcher.launchSplitHorizontal(activity, intent)
}

private fun openThemesScreen(
    activity: BaseActivity,
    widget: Widget?,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    Analytics.trackScreenView("Themes View", "Origin" to "Widget")
    // The whole widget is sent, but themeLauncher reads only a ThemeSelection under "theme" from
    // the result.
    val intent = Intent(activity, ThemesActivity::class.java).apply {
        putExtra(AppConstants.EXTRA_WIDGET, widget)
    }
    launcher.launchSplitHorizontal(activity, intent)
}

/**
 * Walks the ContextWrapper chain through baseContext until a context of type T is found; reified T
 * lets the is-check work at runtime. Reaching a context that is not a wrapper ends the walk with
 * an exception.
 */
private inline fun <reified T : Activity> Context.findActivity(): T {
    var current: Context = this
    while (current is ContextWrapper) {
        if (current is T) return current
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}
