/*
 * Builds the streaks settings screen: a switch that shows or hides streaks and, while that switch
 * is on, a second switch for streak reminders. Both switches are backed by Compose state held in
 * StreaksScreen and copied into StreaksManager, which holds the stored settings. Turning reminders
 * on asks for the notification permission on Android 13 and above. A denial raises a flag that
 * shows a dialog offering to open the app's system settings. The reminder switch depends on both
 * StreaksManager.isReminderEnabled and the helper's notification check, so it is read again on
 * every resume, and a change made in system settings shows up on return.
 */
package app.menu.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.DoubleButtonMessageDialog
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.introductionTitle
import app.view.components.screenTopBar
import app.view.components.titleSwitchRow
import com.velmerel.managers.AnalyticsManager
import app.notify.NotificationHelper
import streaks.StreaksManager

@Composable
fun StreaksScreen(onBackClicked: () -> Unit) {
    // Seeded once from the stored setting; after that, changes flow the other way, from this state
    // into StreaksManager.
    val streaksState = remember { mutableStateOf(StreaksManager.isShowEnabled) }
    val context = LocalContext.current
    // The reminder switch is on only when reminders are enabled and notifications can be posted,
    // so a stored "on" with notifications blocked shows as off.
    val notificationsState = remember { mutableStateOf(hasNotificationPermission(context)) }
    // Drives the permission dialog: it is set to true after a denied request and back to false by
    // any of the dialog's actions.
    val permissionState = remember { mutableStateOf(false) }

    // Registered during composition so the result callback survives recomposition; it is launched
    // from the reminder switch.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        onPermissionResult(context, notificationsState, permissionState, granted)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Re-check the notification permission each time the screen resumes
    LaunchedEffect(lifecycleOwner) {
        // repeatOnLifecycle cancels the block when the screen leaves RESUMED and runs it again on
        // the next resume, for example after returning from app settings.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            updateNotificationFlag(notificationsState, checkNotificationPermission(context))
        }
    }

    TrackScreenViewed(
        "Streaks Screen - Viewed",
    )

    Scaffold(
        topBar = { StreaksTopBar(onBackClicked) },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        StreaksContent(
            streaksState = streaksState,
            context = context,
            launcher = launcher,
            notificationsState = notificationsState,
            paddingValues = paddingValues
        )
    }

    // The dialog stays composed only while permissionState is true.
    if (readStreaksFlag(permissionState)) {
        DoubleButtonMessageDialog(
            onDismiss = { dismissRemindersDialog(permissionState) },
            message = stringResource(StringRes.permissionDialogMessage),
            title = stringResource(StringRes.permissionDialogText),
            confirmButton = stringResource(StringRes.openSettingsLabel) to { openAppSettings(context, permissionState) },
            dismissButton = stringResource(StringRes.dismissLabel) to { dismissPermissionDialog(permissionState) },
        )
    }

    TrackedBackHandlerSimple(
        screenName = "Streaks Screen",
        onBack = { runAction(onBackClicked) },
    )
}

@Composable
private fun StreaksTopBar(onBackClicked: () -> Unit) {
    screenTopBar(
        title = stringResource(StringRes.streaksScreenTitle),
        navigationIcon = { StreaksNavIcon(onBackClicked) },
    )
}

@Composable
private fun StreaksNavIcon(onBackClicked: () -> Unit) {
    backNavigationIcon { onCloseClicked(onBackClicked) }
}

/**
 * Records the back-button tap in analytics, then runs the same back callback that the system back
 * handler uses.
 */
private fun onCloseClicked(onBackClicked: () -> Unit) {
    AnalyticsManager.trackBackButtonTapped(
        screenName = "Streaks Screen",
    )
    invokeAction(onBackClicked)
}

@Composable
private fun StreaksContent(
    streaksState: MutableState<Boolean>,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    notificationsState: MutableState<Boolean>,
    paddingValues: PaddingValues,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        introductionTitle(text = stringResource(StringRes.streaksIntroduction))
        titleSwitchRow(
            title = stringResource(StringRes.showStreaksLabel),
            checked = isStreaksEnabled(streaksState),
        ) { onStreaksToggled(streaksState, it) }
        // The reminder row is shown, with a fade, only while streaks are shown.
        AnimatedVisibility(
            visible = isStreaksEnabled(streaksState),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            StreaksReminderRow(
                context = context,
                launcher = launcher,
                notificationsState = notificationsState,
            )
        }
    }
}

@Composable
private fun StreaksReminderRow(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    notificationsState: MutableState<Boolean>,
) {
    titleSwitchRow(
        title = stringResource(StringRes.streakRemindersLabel),
        checked = readRemindersFlag(notificationsState),
    ) { onNotificationToggled(launcher, notificationsState, context, it) }
}

/**
 * Inverts the current state and saves the result. For example, false becomes true, which sets
 * isShowEnabled to true and also sets isReminderEnabled to true. Turning streaks off leaves
 * isReminderEnabled as it was.
 */
private fun onStreaksToggled(
    streaksState: MutableState<Boolean>,
    enabled: Boolean,
) {
    writeStreaksFlag(streaksState, !isStreaksEnabled(streaksState))
    StreaksManager.isShowEnabled = isStreaksEnabled(streaksState)
    if (isStreaksEnabled(streaksState)) StreaksManager.isReminderEnabled = true
}

/**
 * Trace: the switch shows off and the permission is missing on Android 13. isReminderEnabled
 * becomes true, the combined check gives false, and the request is launched. If the switch shows
 * on, isReminderEnabled becomes false, the check gives false, and nothing is launched.
 */
private fun onNotificationToggled(
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    notificationsState: MutableState<Boolean>,
    context: Context,
    enabled: Boolean,
) {
    StreaksManager.isReminderEnabled = !readRemindersFlag(notificationsState)
    writeNotificationFlag(notificationsState, hasNotificationPermission(context))
    // POST_NOTIFICATIONS is a runtime permission only from TIRAMISU (Android 13) on, so older
    // versions never get a prompt.
    if (StreaksManager.isReminderEnabled && !readRemindersFlag(notificationsState) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/**
 * The switch is set from the combined check rather than from granted alone, so it also reflects
 * StreaksManager. Only a denial raises the settings dialog.
 */
private fun onPermissionResult(
    context: Context,
    notificationsState: MutableState<Boolean>,
    permissionState: MutableState<Boolean>,
    granted: Boolean,
) {
    writeNotificationFlag(notificationsState, hasNotificationPermission(context))
    if (!granted) writeReminderFlag(permissionState, true)
}

private fun dismissRemindersDialog(permissionState: MutableState<Boolean>) {
    writeReminderFlag(permissionState, false)
}

/**
 * Hides the dialog first, then opens this app's details page in system settings, chosen by a
 * package URI. Returning to the screen triggers the resume re-check.
 */
private fun openAppSettings(context: Context, permissionState: MutableState<Boolean>) {
    writeReminderFlag(permissionState, false)
    context.startActivity(
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null),
        )
    )
}

private fun dismissPermissionDialog(permissionState: MutableState<Boolean>) {
    writeReminderFlag(permissionState, false)
}

private fun invokeAction(action: () -> Unit) {
    action()
}

private fun runAction(onBackClicked: () -> Unit) {
    invokeAction(onBackClicked)
}

/**
 * Both conditions must hold; this check feeds the initial switch value, the resume re-check, the
 * toggle and the permission result.
 */
private fun hasNotificationPermission(context: Context): Boolean {
    return StreaksManager.isReminderEnabled && NotificationHelper.canPostNotifications(context)
}

private fun checkNotificationPermission(context: Context): Boolean {
    return hasNotificationPermission(context)
}

private fun readRemindersFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

private fun writeNotificationFlag(flag: MutableState<Boolean>, enabled: Boolean) {
    flag.value = enabled
}

private fun updateNotificationFlag(flag: MutableState<Boolean>, enabled: Boolean) {
    writeNotificationFlag(flag, enabled)
}

private fun readStreaksFlag(flag: MutableState<Boolean>): Boolean {
    return flag.value
}

private fun writeReminderFlag(flag: MutableState<Boolean>, enabled: Boolean) {
    flag.value = enabled
}

private fun isStreaksEnabled(state: MutableState<Boolean>): Boolean = state.value

private fun writeStreaksFlag(state: MutableState<Boolean>, enabled: Boolean) {
    state.value = enabled
}
