/*
 * Renders the reminders (routines) screen in Jetpack Compose and connects it to RoutinesViewModel
 * and to other activities. RoutinesScreen holds the activity-result launchers, the
 * permission-dialog flag and the lifecycle hooks. It collects the view model's state and passes
 * it, with callbacks, into RoutinesContent, which lays out one RoutineItem per routine and an
 * optional FakeRoutineItem. Results from the reminder editor, the paywall and the permission
 * prompts all go back to the view model so it can refresh. The fake routine's on/off state is not
 * in the view model: it is read from FakeRoutineSettings and the notification permission through
 * canPostNotifications.
 */
package app.reminders.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.velmerel.managers.PremiumIntents as PaywallManager
import com.velmerel.managers.RoutinesManager
import com.velmerel.managers.TrackingManager
import com.velmerel.model.Routine
import com.velmerel.view.menu.more.reminders.ReminderActivity
import components.AppAlertDialog
import components.AppCard
import components.AppSwitch
import components.AppTopBar
import components.BackNavigationButton
import app.view.components.PrimaryButton
import components.SectionHeader
import components.TrackScreenView
import components.clickableIf
import permissions.NotificationPermission
import res.R
import settings.FakeRoutineSettings
import app.theme.AppTheme
import utils.Extras
import utils.hasPermission
import utils.launchActivity
import utils.launchPaywall

/**
 * Draws the card for the fake routine, which has no times or weekdays of its own, so a fixed
 * "every" caption from resources takes the place of the weekday text. When isEnabled is false the
 * card fades to 40% opacity and clickableIf drops the tap handler.
 */
@Composable
fun FakeRoutineItem(
    title: String,
    startIndex: Int,
    isActive: Boolean,
    isEnabled: Boolean = true,
    onActiveClicked: () -> Unit,
    onRoutineClicked: () -> Unit
) {
    val context = LocalContext.current
    AppCard(
        modifier = Modifier
            .alpha(if (isEnabled) 1f else 0.4f)
            .clickableIf(
                enabled = isEnabled,
                onClick = onRoutineClicked
            ),
        contentPadding = PaddingValues(16.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.typography.title
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The count is shown as given with an X appended, so a startIndex of 3 reads "3X".
                Text(
                    text = "${startIndex}X",
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.label
                )
                Text(
                    text = context.getString(R.string.routine_list_days_every),
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption
                )
                // The switch keeps no state of its own. It only reports the tap through
                // onActiveClicked, and the caller decides the new value and passes it back in
                // isActive on the next recomposition.
                AppSwitch(
                    checked = isActive,
                    onCheckedChange = {
                        onActiveClicked()
                    },
                    enabled = true,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppTheme.colors.switchCheckedThumb,
                        checkedTrackColor = AppTheme.colors.switchCheckedTrack,
                        checkedBorderColor = AppTheme.colors.switchCheckedBorder,
                        uncheckedThumbColor = AppTheme.colors.switchUncheckedThumb,
                        uncheckedTrackColor = AppTheme.colors.switchUncheckedTrack,
                        uncheckedBorderColor = AppTheme.colors.switchUncheckedBorder
                    )
                )
            }
        }
    }
}

/**
 * Draws one routine card: an optional icon, the title, a time range, the count and preformatted
 * weekday text, plus an on/off switch. Disabled cards are faded to 40% and ignore taps.
 */
@Composable
fun RoutineItem(
    title: String,
    icon: Int? = null,
    startIndex: Int,
    startTime: String,
    endTime: String,
    weekDays: String,
    isActive: Boolean,
    isEnabled: Boolean,
    onActiveClicked: () -> Unit,
    onRoutineClicked: () -> Unit
) {
    // Empty times are dropped before joining. For example, "08:00" and "20:00" give "08:00 -
    // 20:00", "08:00" and "" give "08:00", and two empty strings give "". The remember keys make
    // this recompute only when either string changes.
    val times = remember(startTime, endTime) {
        listOf(startTime, endTime)
            .filter { it.isNotEmpty() }
            .joinToString(separator = " - ")
    }

    AppCard(
        modifier = Modifier
            .alpha(if (isEnabled) 1f else 0.4f)
            .clickableIf(
                enabled = isEnabled,
                onClick = onRoutineClicked
            ),
        contentPadding = PaddingValues(16.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When icon is null, neither the icon nor its 10dp spacer is drawn, so the title
                // starts at the card's inner edge.
                icon?.let {
                    Icon(
                        painter = painterResource(id = it),
                        contentDescription = "",
                        modifier = Modifier.size(24.dp),
                        tint = AppTheme.colors.textPrimary
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                }
                // weight(1f) gives the title all the width the icon and the times leave free. A
                // long title wraps to two lines and is then ellipsized, so it cannot push the
                // times out of the row.
                Text(
                    text = title,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppTheme.typography.title
                )
                Text(
                    text = times,
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body
                )
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "${startIndex}X",
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.label
                )
                Text(
                    text = weekDays,
                    modifier = Modifier.weight(1f),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.caption
                )
                // Tying enabled to isEnabled means a locked routine can be neither opened nor
                // toggled from the list.
                AppSwitch(
                    checked = isActive,
                    onCheckedChange = {
                        onActiveClicked()
                    },
                    enabled = isEnabled,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppTheme.colors.switchCheckedThumb,
                        checkedTrackColor = AppTheme.colors.switchCheckedTrack,
                        checkedBorderColor = AppTheme.colors.switchCheckedBorder,
                        uncheckedThumbColor = AppTheme.colors.switchUncheckedThumb,
                        uncheckedTrackColor = AppTheme.colors.switchUncheckedTrack,
                        uncheckedBorderColor = AppTheme.colors.switchUncheckedBorder
                    )
                )
            }
        }
    }
}

/**
 * Lays out the screen from the given state and reports every user action through the callbacks.
 * The only state it keeps itself is whether the fake routine is shown as active.
 */
@Composable
fun RoutinesContent(
    state: RoutinesScreenState,
    onNavigationClick: () -> Unit,
    onShowFaq: () -> Unit,
    onToggleRoutine: (Routine) -> Unit,
    onFakeRoutineClicked: () -> Unit,
    onRoutineClicked: (Routine) -> Unit,
    onAddClicked: () -> Unit,
    onRequestPermission: () -> Unit = {}
) {
    val context = LocalContext.current
    // The initial value is read once. remember keeps it across recompositions, and it is refreshed
    // only on resume and after a toggle.
    var isFakeRoutineActive by remember { mutableStateOf(canPostNotifications(context)) }

    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(lifecycleOwner) {
        // The block runs again each time the screen returns to RESUMED, for example after the user
        // comes back from the system settings. This re-reads the setting and the permission, which
        // may have changed elsewhere.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            isFakeRoutineActive = canPostNotifications(context)
        }
    }

    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(id = R.string.routines_title),
                navigationIcon = {
                    BackNavigationButton(onNavigationClick)
                }
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            SectionHeader(stringResource(id = R.string.my_routines))
            // The FAQ row animates in and out with state.showFaq, and tapping anywhere on the
            // clipped row calls onShowFaq.
            AnimatedVisibility(visible = state.showFaq) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .padding(vertical = 4.dp)
                        .clip(AppTheme.shapes.rounded)
                        .clickableIf(onClick = onShowFaq),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_faq),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = AppTheme.colors.accent
                    )
                    Text(
                        text = stringResource(id = R.string.routine_2_faq),
                        color = AppTheme.colors.accent,
                        style = AppTheme.typography.label
                    )
                }
            }
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // routineId serves as the stable item key, so it must be unique within
                // state.routines. Compose rejects duplicate keys in a lazy list.
                items(state.routines, key = { it.routineId }) { routine ->
                    RoutineItem(
                        title = routine.routineCategories(context),
                        startIndex = routine.count,
                        startTime = routine.startDate,
                        endTime = routine.endDate,
                        weekDays = routine.routineDays(context),
                        isActive = routine.isActive,
                        isEnabled = state.isPremium || !routine.isPremium,
                        onActiveClicked = { onToggleRoutine(routine) },
                        onRoutineClicked = { onRoutineClicked(routine) }
                    )
                }
                // The fake routine card is added after the real routines only when
                // FakeRoutineSettings.isAvailable() returns true.
                if (listOf("motivation", "iam", "vocabulary", "silbo", "biblewidgets", "facts").contains("facts")
                    && FakeRoutineSettings.isAvailable()
                ) {
                    item {
                        // The switch shows canPostNotifications, so it is on only when the setting
                        // is enabled and the permission is granted. Take the setting as enabled
                        // but the permission as denied: the switch shows off, so a tap writes
                        // setEnabled(true). The re-read stays false, and the permission request is
                        // triggered.
                        FakeRoutineItem(
                            title = stringResource(id = R.string.fake_routine_title),
                            startIndex = 1,
                            isActive = isFakeRoutineActive,
                            isEnabled = true,
                            onActiveClicked = {
                                FakeRoutineSettings.setEnabled(!isFakeRoutineActive)
                                isFakeRoutineActive = canPostNotifications(context)
                                // Turned on without the notification permission: ask for it
                                if (FakeRoutineSettings.isEnabled() && !isFakeRoutineActive) {
                                    onRequestPermission()
                                }
                            },
                            onRoutineClicked = { onFakeRoutineClicked() }
                        )
                    }
                }
                // Adds 80dp of empty space after the last list item.
                item {
                    Spacer(modifier = Modifier.requiredHeight(80.dp))
                }
            }
            // The label follows the same premium check that RoutinesScreen's onAddClicked uses, so
            // "add" opens the editor and "unlock" opens the paywall.
            PrimaryButton(
                text = if (state.isPremium) {
                    stringResource(id = R.string.routines_add)
                } else {
                    stringResource(id = R.string.routines_unlock)
                },
                modifier = Modifier.fillMaxWidth(),
                onClick = onAddClicked
            )
        }
    }
}

/**
 * Stateful host for the screen. It owns the launchers, the permission dialog, screen tracking and
 * back handling, and it turns RoutinesContent's callbacks into view-model calls or activity
 * launches.
 */
@Composable
fun RoutinesScreen(
    viewModel: RoutinesViewModel,
    onNavigationClick: () -> Unit,
    onOpenFaqClick: () -> Unit
) {
    val context = LocalContext.current

    // Used for the automatic request when the screen opens. Whatever the user answers, it only
    // asks the view model to refresh reminders.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        viewModel.updateReminders(context)
    }

    var showPermissionDialog by remember { mutableStateOf(false) }

    // Used when the fake routine is switched on without permission. On top of the refresh, a
    // denial raises the dialog that points the user to the app settings.
    val permissionRequestLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        viewModel.updateReminders(context)
        if (!isGranted) {
            showPermissionDialog = true
        }
    }

    // collectAsState recomposes the screen each time the view model emits a new state.
    val state by viewModel.state.collectAsState()

    // The ActivityResult is ignored: the view model is told to refresh after any return from the
    // reminder editor, whether it was saved or cancelled.
    val reminderLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onReminderResult(context)
    }

    val paywallLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onPaywallResult()
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // viewModel.onResume runs on every return to RESUMED, not only on the first composition.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            viewModel.onResume()
        }
    }

    TrackScreenView("Reminders Screen - Viewed")

    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    // The SDK check limits it to Android 13 and later, where POST_NOTIFICATIONS is a runtime
    // permission.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !context.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    RoutinesContent(
        state = state,
        onNavigationClick = {
            TrackingManager.trackBackButton("Reminders Screen")
            onNavigationClick()
        },
        onShowFaq = onOpenFaqClick,
        onToggleRoutine = viewModel::toggleRoutineActive,
        onFakeRoutineClicked = {
            context.openNewReminder(reminderLauncher)
        },
        onRoutineClicked = { routine ->
            if (!state.isPremium && routine.isPremium) {
                // A non-premium user who taps a premium routine is sent to the paywall instead of
                // the editor.
                context.showPaywall(paywallLauncher)
            } else {
                context.openReminder(reminderLauncher, routine)
            }
        },
        onAddClicked = {
            if (state.isPremium) {
                // No routine is passed, so openReminder fills in RoutinesManager.defaultRoutine()
                // and the editor starts from a new routine.
                context.openReminder(reminderLauncher)
            } else {
                context.showPaywall(paywallLauncher)
            }
        },
        onRequestPermission = {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Below Android 13 nothing is launched, because notifications there need no
                // runtime permission.
                permissionRequestLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    )

    // The dialog is shown only after the fake routine toggle's request was denied, and both
    // buttons and a dismiss clear the flag.
    if (showPermissionDialog) {
        AppAlertDialog(
            onDismissRequest = { showPermissionDialog = false },
            title = stringResource(id = R.string.notification_permission_title),
            message = stringResource(id = R.string.notification_permission_message),
            confirmButton = stringResource(id = R.string.open_settings) to {
                showPermissionDialog = false
                // Opens this app's page in system settings, using a "package:" URI built from the
                // app's own package name, where the user can allow notifications by hand.
                context.startActivity(
                    Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.fromParts("package", context.packageName, null)
                    )
                )
            },
            dismissButton = stringResource(id = R.string.not_now) to {
                showPermissionDialog = false
            }
        )
    }

    // The system back gesture is tracked separately from the toolbar button, and then the same
    // navigation callback runs.
    BackHandler {
        TrackingManager.trackSystemBack("Reminders Screen")
        onNavigationClick()
    }
}

/**
 * Builds the paywall intent, tags it with the "Reminders" origin extra and starts it through the
 * given launcher, so its result reaches viewModel.onPaywallResult.
 */
private fun Context.showPaywall(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    val intent = PaywallManager.createIntent(this)
    intent.putExtra(Extras.ORIGIN, "Reminders")
    launcher.launchPaywall(this, intent)
}

/**
 * Opens the reminder editor with a routine in the ROUTINE extra. When routine is null,
 * RoutinesManager.defaultRoutine() is sent instead, so the extra is always set.
 */
private fun Context.openReminder(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    routine: Routine? = null
) {
    val intent = Intent(this, ReminderActivity::class.java)
    intent.putExtra(Extras.ROUTINE, routine ?: RoutinesManager.defaultRoutine())
    launcher.launchActivity(this, intent)
}

/**
 * Opens the reminder editor with no ROUTINE extra. This differs from openReminder, which always
 * passes a routine.
 */
private fun Context.openNewReminder(launcher: ManagedActivityResultLauncher<Intent, ActivityResult>) {
    launcher.launchActivity(this, Intent(this, ReminderActivity::class.java))
}

/**
 * True only when the fake routine setting is enabled and notifications are allowed. If either is
 * false the fake routine shows as inactive.
 */
private fun canPostNotifications(context: Context): Boolean {
    return FakeRoutineSettings.isEnabled() && NotificationPermission.isGranted(context)
}
