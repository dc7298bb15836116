/*
 * Shows and edits the stored practice configuration as a Compose screen with a customize switch
 * and three rows that open sub-screens. Two remembered states drive everything: the nullable
 * configuration and a customize flag that starts false and turns true once the user toggles the
 * switch or opens any sub-screen. Each sub-screen is started through its own result launcher, and
 * the launcher writes the returned value into the configuration state and the store. On leaving,
 * whether by the top bar or by system back, the flag is passed to onSave before navigation runs.
 */
package app.practice.screen

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.alpha
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import app.quote.model.ThemeSelection
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchSplitHorizontal
import app.utils.toArrayList
import app.view.components.hairlineDivider as AppDivider
import app.view.components.AppTopBar
import app.view.components.BackButton
import quiz.WidgetQuizOption as SettingsCard
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple as invokeTrackedBackHandlerSimple
import app.view.components.titleSwitchRow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PracticeConfigStore
import com.velmerel.model.Category
import com.velmerel.model.PracticeConfiguration
import com.velmerel.view.menu.more.practice.PracticeLengthActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity

/**
 * Thin accessors over the shared configuration state, so the launchers, effects and callbacks all
 * read and write the same MutableState instead of capturing a separate value.
 */
fun getPracticeConfiguration(state: MutableState<PracticeConfiguration?>): PracticeConfiguration? =
    state.value

fun setPracticeConfiguration(
    state: MutableState<PracticeConfiguration?>,
    value: PracticeConfiguration?
) {
    state.value = value
}

/**
 * Practice configuration screen. Loads the stored configuration, persists every change and
 * reports whether the user customized the practice when leaving the screen.
 */
@Composable
fun PracticeConfigurationScreen(
    onNavigationClick: () -> Unit,
    onSave: (Boolean) -> Unit = {}
) {
    val context = LocalContext.current
    // Holds null until the first LaunchedEffect loads the stored configuration, and the content
    // stays empty until then.
    val config = rememberPracticeConfigurationState()
    // Kept only with remember, not rememberSaveable, so the flag resets to false whenever this
    // composable leaves composition or the activity is recreated.
    val customize = rememberCustomizePracticeState()
    val configLauncher = rememberGetConfigLauncher(config)
    val categoriesLauncher = rememberGetCategoriesLauncher(config)
    val themeLauncher = rememberGetThemeLauncher(config)

    TrackScreenViewed("PracticeConfigurationScreen")

    // The top bar back button and the system back handler both end in notifyCustomizeAndInvoke, so
    // both report the customize flag before leaving.
    val notify = { notifyCustomizeAndInvoke(onSave = onSave, customize = customize, block = onNavigationClick) }
    val onCustomizeChangeFromUser = { value: Boolean -> applyCustomizeToggle(customize, config, value) }
    val onOpenPractice = {
        launchPracticeLength(
            context = context,
            customize = customize,
            getConfigLauncher = configLauncher,
            config = config
        )
    }
    val onOpenCategories = {
        launchCategoriesMix(
            context = context,
            customize = customize,
            getCategoriesLauncher = categoriesLauncher,
            config = config
        )
    }
    val onOpenThemes = {
        launchThemes(
            context = context,
            customize = customize,
            getThemeLauncher = themeLauncher,
            config = config
        )
    }

    // The state is read during composition, so a change from the loader, the switch or a launcher
    // recomposes the screen with the new value.
    val configValue = getPracticeConfiguration(config)

    // Load the stored configuration once
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the store is read once each time the screen enters composition, not on
        // recomposition.
        setPracticeConfiguration(config, PracticeConfigStore.loadPracticeConfiguration())
    }

    // Persist every change of the configuration
    LaunchedEffect(getPracticeConfiguration(config)) {
        // The effect restarts whenever the configuration value changes. It runs first with null
        // and saves nothing, then runs again once loading finishes and writes the loaded value
        // back to the store.
        getPracticeConfiguration(config)?.let { PracticeConfigStore.save(it) }
    }

    PracticeConfigurationContentWrapper(
        config = configValue,
        onBack = notify,
        onCustomizeChangeFromUser = onCustomizeChangeFromUser,
        onOpenPractice = onOpenPractice,
        onOpenCategories = onOpenCategories,
        onOpenThemes = onOpenThemes
    )

    // System back follows the same path as the top bar button: onSave receives the customize flag,
    // then onNavigationClick runs.
    invokeTrackedBackHandlerSimple("PracticeConfigurationScreen") {
        onPracticeSaved(onSave, customize, onNavigationClick)
    }
}

/**
 * Scaffold with the top bar; the selected categories follow the loaded configuration.
 */
@Composable
private fun PracticeConfigurationContentWrapper(
    config: PracticeConfiguration?,
    onBack: () -> Unit,
    onCustomizeChangeFromUser: (Boolean) -> Unit,
    onOpenPractice: () -> Unit,
    onOpenCategories: () -> Unit,
    onOpenThemes: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on config, so the producer restarts with each new configuration and the category list
    // follows it. A null configuration yields an empty list.
    val selectedCategories by produceState(initialValue = emptyList<Category>(), config) {
        value = config?.categoriesPractice ?: emptyList()
    }

    Scaffold(
        topBar = { PracticeTopBar(onBack) },
        containerColor = AppTheme.colors.background
    ) { padding ->
        PracticeContentRoot(
            config = config,
            padding = padding,
            selectedCategories = selectedCategories,
            onCustomizeChangeFromUser = onCustomizeChangeFromUser,
            onOpenPractice = onOpenPractice,
            onOpenCategories = onOpenCategories,
            onOpenThemes = onOpenThemes
        )
    }
}

/* ---------- Top bar ---------- */

@Composable
private fun PracticeTopBar(onBack: () -> Unit) {
    // The analytics event is sent before onBack, so it is recorded even if onBack navigates away
    // at once.
    AppTopBar(
        title = stringResource(StringRes.practiceConfigurationTitle),
        navigationIcon = {
            BackButton(onClick = {
                AnalyticsManager.trackBackButtonTapped(screenName = "PracticeConfigurationScreen")
                onBack()
            })
        }
    )
}

/* ---------- Root ---------- */

@Composable
private fun PracticeContentRoot(
    config: PracticeConfiguration?,
    padding: PaddingValues,
    selectedCategories: List<Category>,
    onCustomizeChangeFromUser: (Boolean) -> Unit,
    onOpenPractice: () -> Unit,
    onOpenCategories: () -> Unit,
    onOpenThemes: () -> Unit
) {
    // Scaffold padding is applied first, so the extra 16 dp sits inside the area left free by the
    // top bar.
    Column(
        modifier = Modifier.padding(padding).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Nothing is shown until the configuration is loaded
        if (config != null) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // The vertical scroll is attached to the card, so only the card content scrolls,
                // and the footer below it stays in place.
                SettingsCard(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    PracticeContent(
                        customizePractice = config.customizePractice,
                        selectedCategories = selectedCategories,
                        practiceTypeDisplayName = config.practiceTypeName,
                        onCustomizeChangeFromUser = onCustomizeChangeFromUser,
                        onOpenPractice = onOpenPractice,
                        onOpenCategories = onOpenCategories,
                        onOpenThemes = onOpenThemes
                    )
                }
                // The footer text follows the customizePractice field stored in the configuration,
                // not the customize flag that is reported on leaving.
                val footer = if (config.customizePractice) {
                    stringResource(StringRes.customizedPracticeFooter)
                } else {
                    stringResource(StringRes.defaultPracticeFooter)
                }
                Text(
                    text = footer,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .align(Alignment.CenterHorizontally),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.footnote
                )
            }
        }
    }
}

/* ---------- Card content ---------- */

@Composable
private fun PracticeContent(
    customizePractice: Boolean,
    selectedCategories: List<Category>,
    practiceTypeDisplayName: String,
    onCustomizeChangeFromUser: (Boolean) -> Unit,
    onOpenPractice: () -> Unit,
    onOpenCategories: () -> Unit,
    onOpenThemes: () -> Unit
) {
    // For 0 categories the label is empty, for 1 it is that category's title, or empty if the
    // title is null, and for 3 it is the shared multiple-categories string.
    val categoryLabelText = when (selectedCategories.size) {
        0 -> ""
        1 -> selectedCategories.first().title ?: ""
        else -> stringResource(StringRes.multipleCategories)
    }

    Column(modifier = Modifier) {
        titleSwitchRow(
            title = stringResource(StringRes.customizePractice),
            checked = customizePractice,
            onCheckedChange = onCustomizeChangeFromUser
        )

        AppDivider()

        // All three rows are enabled only while customizePractice is true. Otherwise they are
        // dimmed and ignore taps.
        commonPracticeConfigRows(
            practiceTypeDisplayName = practiceTypeDisplayName,
            categoryLabelText = categoryLabelText,
            enabled = customizePractice,
            onOpenPractice = onOpenPractice,
            onOpenCategories = onOpenCategories,
            onOpenThemes = onOpenThemes
        )
    }
}

@Composable
private fun commonPracticeConfigRows(
    practiceTypeDisplayName: String,
    categoryLabelText: String,
    enabled: Boolean,
    onOpenPractice: () -> Unit,
    onOpenCategories: () -> Unit,
    onOpenThemes: () -> Unit
) {
    renderTitleDetailCell(
        title = stringResource(StringRes.practiceType),
        detail = practiceTypeDisplayName,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        enabled = enabled,
        onClick = onOpenPractice
    )

    AppDivider()

    renderTitleDetailCell(
        title = stringResource(StringRes.categories),
        detail = categoryLabelText,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        enabled = enabled,
        onClick = onOpenCategories
    )

    AppDivider()

    // The themes row shows no current value, only its title.
    renderTitleDetailCell(
        title = stringResource(StringRes.themes),
        detail = "",
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        enabled = enabled,
        onClick = onOpenThemes
    )
}

/* ---------- Business actions (callbacks) ---------- */

private fun onPracticeSaved(
    onSave: (Boolean) -> Unit,
    customize: MutableState<Boolean>,
    onBack: () -> Unit
) {
    notifyCustomizeAndInvoke(onSave, customize, onBack)
}

private fun notifyCustomizeAndInvoke(
    onSave: (Boolean) -> Unit,
    customize: MutableState<Boolean>,
    block: () -> Unit
) {
    onSave(getCustomizeFlag(customize))
    block()
}

private fun applyCustomizeToggle(
    customize: MutableState<Boolean>,
    config: MutableState<PracticeConfiguration?>,
    value: Boolean
) {
    // The flag becomes true for either switch value, so turning customization off still reports
    // true on leaving. If the configuration has not loaded yet, only the flag changes and the
    // toggle is dropped.
    setCustomizeFlag(customize, true)
    val cfg = getPracticeConfiguration(config) ?: return
    setPracticeConfiguration(config, cfg.copy(customizePractice = value))
}

/* ---------- Launch helpers ---------- */

// Walks the context wrappers until the hosting activity is found
private fun Context.findBaseActivity(): BaseActivity {
    // Compose contexts are often wrappers around the activity, so the loop unwraps baseContext
    // step by step. It throws if it reaches a context that is not a ContextWrapper without finding
    // a BaseActivity.
    var current = this
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            return current
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}

private fun launchPracticeLength(
    context: Context,
    customize: MutableState<Boolean>,
    getConfigLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    config: MutableState<PracticeConfiguration?>
) {
    // The flag is set before launching, so it stays true even if the sub-screen is cancelled and
    // returns no result.
    setCustomizeFlag(customize, true)
    val activity = context.findBaseActivity()
    // The configuration extra is attached only when it has loaded. Before that, the sub-screen
    // starts without it.
    val intent = Intent(activity, PracticeLengthActivity::class.java).apply {
        getPracticeConfiguration(config)?.let { putExtra(AppConstants.extraPracticeConfiguration, it) }
    }
    // The activity found above is passed along with the intent, and the result comes back to the
    // launcher created by rememberGetConfigLauncher.
    getConfigLauncher.launchSplitHorizontal(activity, intent)
}

private fun launchCategoriesMix(
    context: Context,
    customize: MutableState<Boolean>,
    getCategoriesLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    config: MutableState<PracticeConfiguration?>
) {
    setCustomizeFlag(customize, true)
    // The analytics event is sent before the activity lookup, so it is recorded even if
    // findBaseActivity throws.
    AnalyticsManager.trackScreenViewed("Categories Mix View", "Origin" to "Practice")
    val activity = context.findBaseActivity()
    val intent = Intent(activity, TopicsRemindersWidgetActivity::class.java).apply {
        // The categories go as an ArrayList, which Intent stores as a Serializable extra. An
        // unloaded configuration sends an empty list. The result launcher reads the same key back
        // as a serializable extra.
        putExtra(
            AppConstants.extraCategories,
            (getPracticeConfiguration(config)?.categoriesPractice ?: emptyList()).toArrayList()
        )
    }
    getCategoriesLauncher.launchSplitHorizontal(activity, intent)
}

private fun launchThemes(
    context: Context,
    customize: MutableState<Boolean>,
    getThemeLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    config: MutableState<PracticeConfiguration?>
) {
    setCustomizeFlag(customize, true)
    val activity = context.findBaseActivity()
    val intent = Intent(activity, ThemesActivity::class.java).apply {
        // The analytics call runs while the intent is being built, so it fires before the launch
        // and before the configuration extra is added.
        AnalyticsManager.trackScreenViewed("Themes View", "Origin" to "Practice")
        getPracticeConfiguration(config)?.let { putExtra(AppConstants.extraPracticeConfiguration, it) }
    }
    getThemeLauncher.launchSplitHorizontal(activity, intent)
}

/* ---------- ActivityResult launchers ---------- */

@Composable
private fun rememberGetConfigLauncher(
    config: MutableState<PracticeConfiguration?>
): ManagedActivityResultLauncher<Intent, ActivityResult> =
    rememberLauncherForActivityResult(StartActivityForResult()) { result ->
        if (!result.isResultOk()) return@rememberLauncherForActivityResult
        // A result that is not OK, has no data, or lacks a PracticeConfiguration parcelable ends
        // the callback with no change. Otherwise the returned configuration replaces the current
        // one as a whole.
        val newConfig = result.data?.let {
            IntentCompat.getParcelableExtra(
                it,
                AppConstants.extraPracticeConfiguration,
                PracticeConfiguration::class.java
            )
        } ?: return@rememberLauncherForActivityResult
        setPracticeConfiguration(config, newConfig)
        // Saving here also changes the state value, so the persistence LaunchedEffect restarts
        // with that value as well.
        PracticeConfigStore.save(newConfig)
    }

@Composable
private fun rememberGetCategoriesLauncher(
    config: MutableState<PracticeConfiguration?>
): ManagedActivityResultLauncher<Intent, ActivityResult> =
    rememberLauncherForActivityResult(StartActivityForResult()) { result ->
        if (!result.isResultOk()) return@rememberLauncherForActivityResult
        // A missing extra is treated differently from an empty list. If the key is absent, nothing
        // changes, but an empty list clears the selection.
        if (result.data?.hasExtra(AppConstants.extraCategories) != true) {
            return@rememberLauncherForActivityResult
        }

        // From API 33 the typed getter is used. Older versions use the untyped getter with a safe
        // cast. A null result from either becomes an empty list before the cast to List<Category>.
        @Suppress("UNCHECKED_CAST")
        val categories: List<Category> =
            (result.data?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializableExtra(AppConstants.extraCategories, ArrayList::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializableExtra(AppConstants.extraCategories) as? ArrayList<*>
                }
            } ?: emptyList<Any>()) as List<Category>

        // If the configuration has not loaded, the returned categories are dropped. Otherwise the
        // copy receives the current customizePractice value and the mapped ids as its first two
        // arguments.
        val current = getPracticeConfiguration(config) ?: return@rememberLauncherForActivityResult
        // Only the selected category ids change
        val updated = current.copy(current.customizePractice, categories.map { it.id })

        setPracticeConfiguration(config, updated)
        PracticeConfigStore.save(updated)
    }

@Composable
private fun rememberGetThemeLauncher(
    config: MutableState<PracticeConfiguration?>
): ManagedActivityResultLauncher<Intent, ActivityResult> =
    rememberLauncherForActivityResult(StartActivityForResult()) { result ->
        if (!result.isResultOk()) return@rememberLauncherForActivityResult
        // The theme is read under the literal key "theme", not a constant from AppConstants. A
        // missing theme or an unloaded configuration leaves everything unchanged.
        val theme = result.data?.let {
            IntentCompat.getParcelableExtra(it, "theme", ThemeSelection::class.java)
        } ?: return@rememberLauncherForActivityResult
        val updated = getPracticeConfiguration(config)?.copy(themeSelection = theme)
            ?: return@rememberLauncherForActivityResult
        setPracticeConfiguration(config, updated)
        PracticeConfigStore.save(updated)
    }

/* ---------- State helpers ---------- */

@Composable
private fun rememberPracticeConfigurationState(): MutableState<PracticeConfiguration?> =
    remember { mutableStateOf<PracticeConfiguration?>(null) }

@Composable
private fun rememberCustomizePracticeState(): MutableState<Boolean> =
    remember { mutableStateOf(false) }

/**
 * Wrappers around the customize flag, matching the configuration accessors above.
 */
private fun getCustomizeFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setCustomizeFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A tappable settings row: the title on the left and its current value on the right. A disabled
 * row is dimmed and does not react to taps.
 */
@Composable
private fun renderTitleDetailCell(
    title: String,
    detail: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // clickable comes before the caller's padding, so the whole padded row is the tap target. The
    // alpha is applied last and dims all content to 0.4 when the row is disabled.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .then(modifier)
            .alpha(if (enabled) 1f else 0.4f),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) makes the title take all the free width, which pushes the detail text to the
        // right edge.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.body
        )
        Text(
            text = detail,
            color = AppTheme.colorScheme.onSurfaceVariant,
            style = AppTheme.typography.body
        )
    }
}
