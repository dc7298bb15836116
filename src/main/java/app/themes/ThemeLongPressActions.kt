package app.themes

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import app.resources.StringRes
import app.themes2.SavedThemes
import app.utils.AppConstants
import app.utils.isResultOk
import app.utils.launchSplitVertical
import app.view.components.PrefetchState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.SettingsManager
import com.velmerel.model.themes.Theme3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the save and edit actions for a theme.
 *
 * Premium users run the action right away. Others are sent to the paywall first; the
 * pending action is kept across configuration changes and runs once the paywall
 * returns a successful result.
 *
 * Saving records the theme in [SavedThemes], logs it, shows a toast and then calls
 * [dismissPreview]. Editing downloads the theme through [downloadState] and, on
 * success, passes its id to [openEditor].
 */
@Composable
fun rememberThemeLongPressActions(
    downloadState: PrefetchState,
    saveSource: String,
    dismissPreview: () -> Unit = {},
    openEditor: (themeId: String) -> Unit,
): PreviewActions {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Action waiting for the paywall result; kept across configuration changes.
    val pendingAction = rememberSaveable { mutableStateOf<PendingPreviewAction?>(null) }

    // The paywall result arrives here, possibly after the activity was recreated, so the action
    // comes from saveable state rather than a captured variable.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val action = pendingAction.value
        // Cleared before acting, so each pending action runs at most once and a cancelled paywall
        // drops it.
        pendingAction.value = null
        // A successful result with no pending action does nothing.
        if (result.isResultOk() && action != null) {
            handleThemeSave(scope, downloadState, openEditor, saveSource, context, dismissPreview, action)
        }
    }

    // Keyed on every captured value so the lambda is rebuilt instead of calling a stale context,
    // scope or launcher.
    val onSave: (Theme3) -> Unit = remember(pendingAction, scope, downloadState, openEditor, saveSource, context, dismissPreview, launcher) {
        { theme -> startThemePreview(context, scope, downloadState, openEditor, saveSource, dismissPreview, pendingAction, launcher, PendingPreviewAction(isEdit = false, theme = theme)) }
    }
    val onEdit: (Theme3) -> Unit = remember(pendingAction, scope, downloadState, openEditor, saveSource, context, dismissPreview, launcher) {
        { theme -> startThemePreview(context, scope, downloadState, openEditor, saveSource, dismissPreview, pendingAction, launcher, PendingPreviewAction(isEdit = true, theme = theme)) }
    }

    return PreviewActions(onSave, onEdit)
}

private fun startThemePreview(
    context: Context,
    scope: CoroutineScope,
    downloadState: PrefetchState,
    openEditor: (themeId: String) -> Unit,
    saveSource: String,
    dismissPreview: () -> Unit,
    pendingAction: MutableState<PendingPreviewAction?>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    action: PendingPreviewAction,
) {
    // Premium users save or edit right away.
    if (SettingsManager.isPremium) {
        handleThemeSave(scope, downloadState, openEditor, saveSource, context, dismissPreview, action)
        return
    }
    // Otherwise remember the action and open the paywall; it resumes on a successful result.
    pendingAction.value = action
    val intent = PremiumIntents.createPremiumIntent(context).apply {
        putExtra(AppConstants.originKey, "themes")
        putExtra(AppConstants.extraSuborigin, "themes_preview")
        putExtra(AppConstants.extraTheme, action.theme.name)
    }
    // The composition context may be a wrapper. Walk baseContext until an Activity is found, and
    // throw IllegalStateException if the chain ends first.
    var ctx = context
    while (true) {
        if (ctx is Activity) {
            launcher.launchSplitVertical(ctx, intent)
            break
        }
        ctx = (ctx as? ContextWrapper)?.baseContext ?: error("No activity found")
    }
}

private fun handleThemeSave(
    scope: CoroutineScope,
    downloadState: PrefetchState,
    openEditor: (themeId: String) -> Unit,
    saveSource: String,
    context: Context,
    dismissPreview: () -> Unit,
    action: PendingPreviewAction,
) {
    // Edit downloads the theme first. Save only records it locally and needs no download.
    if (action.isEdit) {
        collectAndSaveTheme(scope, downloadState, openEditor, action.theme)
    } else {
        showThemeSaved(saveSource, context, dismissPreview, action.theme)
    }
}

private fun collectAndSaveTheme(
    scope: CoroutineScope,
    downloadState: PrefetchState,
    openEditor: (themeId: String) -> Unit,
    theme: Theme3,
) {
    scope.launch {
        // Only this one theme is prefetched. The editor opens only on success; on failure nothing
        // opens and no message is shown.
        downloadState.prefetch(*arrayOf(theme)) { result ->
            if (result.isSuccess) {
                openEditor(theme.id)
            }
        }
    }
}

private fun showThemeSaved(
    source: String,
    context: Context,
    dismissPreview: () -> Unit,
    theme: Theme3,
) {
    val saveResult = SavedThemes.saveTheme(theme.id)
    // Every result other than LimitReached is reported and announced as saved.
    val isLimitReached = saveResult == SavedThemes.SaveResult.LimitReached
    AnalyticsManager.registerAction(
        "Theme Saved",
        mapOf(
            "theme_id" to theme.id,
            "theme_name" to theme.name,
            "source" to source,
            "outcome" to if (isLimitReached) "limit_reached" else "saved",
        ),
    )
    // The toast and the analytics outcome come from the same flag, so they always agree.
    Toast.makeText(
        context,
        if (isLimitReached) StringRes.themeSaveLimitReached else StringRes.themeSaved,
        Toast.LENGTH_SHORT,
    ).show()
    // Let the caller close the preview once the theme is handled.
    dismissPreview()
}
