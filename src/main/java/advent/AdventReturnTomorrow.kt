/*
 * Builds the Compose UI for an advent-calendar reminder: a "come back tomorrow" prompt, a settings
 * row that toggles the reminder, and an editor sheet for its time and weekdays. AdventReturnPrompt
 * shows AdventReturnTomorrowSheet. Tapping remind checks notification permission, then does one of
 * three things: enables the reminder and shows a snackbar whose action calls onEditReminder,
 * starts the system permission request, or opens a dialog that leads to the app settings screen.
 * AdventReminderListRow passes the enabled state and two callbacks to a row supplied by the
 * caller, and opens AdventReminderEditorSheet. All UI state lives in remembered Compose state,
 * seeded from AdventReminder.
 */
package advent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import app.resources.StringRes
import app.theme.AppTheme
import app.utils.showSnackbar
import app.view.components.BottomSheets
import app.view.components.DoubleButtonMessageDialog
import app.view.components.Stepper
import app.view.components.tableRow
import app.reminders.ui.weekdaysPicker
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.advent.AdventDoor
import com.velmerel.advent.AdventReminder
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.VibrationHelper
import app.notify.NotificationHelper
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Calendar

@Composable
fun AdventReminderEditorSheet(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // These are local working copies, seeded once from AdventReminder. Edits stay here until the
    // confirm button saves them, and closing the sheet throws them away.
    var reminderTime by remember { mutableStateOf(AdventReminder.reminderTime) }
    var selectedDays by remember { mutableStateOf(AdventReminder.weekdays) }

    // The seven weekdays, starting with the locale's first day of the week
    val weekdays = remember {
        // Calendar numbers Sunday=1..Saturday=7, while DayOfWeek.of numbers Monday=1..Sunday=7.
        // The formula converts between them: Sunday 1 gives (1+5)%7+1=7 (SUNDAY), Monday 2 gives
        // 7%7+1=1 (MONDAY), and Saturday 7 gives 12%7+1=6 (SATURDAY). DayOfWeek.plus wraps around,
        // so a Sunday-first locale gets SUNDAY..SATURDAY.
        val dayOfWeek = DayOfWeek.of((Calendar.getInstance().firstDayOfWeek + 5) % 7 + 1)
        (0 until 7).map { dayOfWeek.plus(it.toLong()) }
    }

    BottomSheets.CustomBottomSheet(
        title = stringResource(StringRes.advent_reminder_editor_title),
        content = {
            tableRow(
                modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                contentPadding = PaddingValues(0.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each tap moves the time by 30 minutes, for example 07:00 to 07:30. Both
                    // buttons are always enabled, so no bound is enforced here. The label is
                    // zero-padded hour and minute.
                    Stepper(
                        title = stringResource(StringRes.advent_reminder_time),
                        value = String.format("%02d:%02d", reminderTime.hour, reminderTime.minute),
                        modifier = Modifier
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                            .testTag("advent-reminder.time"),
                        plusEnabled = true,
                        minusEnabled = true,
                        onPlusClick = { reminderTime = reminderTime.plusMinutes(30) },
                        onMinusClick = { reminderTime = reminderTime.minusMinutes(30) }
                    )
                    HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colorScheme.divider)
                    // days is a list of booleans in the same order as weekdays. This is why the
                    // picker index passed to onDayChanged can be mapped straight back with
                    // weekdays[index].
                    weekdaysPicker(
                        label = stringResource(StringRes.advent_reminder_days),
                        days = weekdays.map { it in selectedDays },
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        onDayChanged = { index ->
                            val day = weekdays[index]
                            val newDays = if (day in selectedDays) {
                                // Tapping a selected day removes it, and tapping an unselected day
                                // adds it. The result is only a candidate until the emptiness
                                // check below accepts it.
                                selectedDays - day
                            } else {
                                selectedDays + day
                            }
                            // At least one day has to stay selected
                            if (newDays.isNotEmpty()) {
                                selectedDays = newDays
                            }
                        }
                    )
                }
            }
        },
        mainButton = stringResource(StringRes.advent_reminder_editor_confirm) to {
            // Time and days are saved together in one call, then the sheet closes. The close
            // button only calls onDismiss, so it saves nothing.
            AdventReminder.saveSchedule(reminderTime, selectedDays, context)
            onDismiss()
        },
        onClosePress = onDismiss
    )
}

@Composable
fun AdventReminderListRow(row: @Composable (Boolean, () -> Unit, () -> Unit) -> Unit) {
    val context = LocalContext.current
    // Remembered, so availability is checked only when this call site first enters composition. If
    // either check fails, nothing is drawn and the editor is never reachable.
    val available = remember {
        AdventCalendarRepository.isAvailable() && AdventReminder.isSeasonCurrent()
    }
    if (!available) return

    // The row lambda receives three arguments: the current switch state, a toggle callback, and an
    // open-editor callback. The toggle flips the local state first, then enables or disables
    // AdventReminder to match.
    var enabled by remember { mutableStateOf(AdventReminder.isEnabled()) }
    var showEditor by remember { mutableStateOf(false) }

    row(
        enabled,
        {
            enabled = !enabled
            if (enabled) AdventReminder.enable(context) else AdventReminder.disable(context)
        },
        {
            // The editor opens only while the reminder is on; taps on the row while it is off are
            // ignored.
            if (enabled) showEditor = true
        }
    )
    // The editor is composed alongside the row; its onDismiss clears the flag, which removes the
    // sheet on the next recomposition.
    if (showEditor) {
        AdventReminderEditorSheet(onDismiss = { showEditor = false })
    }
}

@Composable
fun AdventReturnPrompt(
    door: AdventDoor,
    day: Int,
    onClosed: () -> Unit,
    onEditReminder: () -> Unit
) {
    val context = LocalContext.current
    // Analytics events are keyed by door.day, while markReturnPromptShown receives the separate
    // day parameter.
    val eventParams = mapOf("day" to door.day)
    var showPermissionDialog by remember { mutableStateOf(false) }
    var showSheet by remember { mutableStateOf(true) }

    // If permission is granted, this runs the same success sequence as the "authorized" branch
    // below: enable, mark the prompt shown, hide the sheet, vibrate, show the snackbar, close. If
    // it is refused, the settings dialog is shown instead.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            AdventReminder.enable(context)
            AnalyticsManager.registerAction("Advent Return Prompt - Reminders Enabled", eventParams)
            AdventCalendarRepository.markReturnPromptShown(day)
            showSheet = false
            VibrationHelper.vibrateShortPulse(context)
            // The reminder time is formatted in the locale's short style before being put into the
            // snackbar text.
            val time = AdventReminder.reminderTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
            AnalyticsManager.registerAction("Advent Reminder Toast", eventParams)
            context.showSnackbar(
                message = context.getString(StringRes.advent_reminder_toast, time),
                actionText = context.getString(StringRes.advent_reminder_toast_edit),
                action = {
                    AnalyticsManager.registerAction("Advent Reminder Toast - Edit Tapped", eventParams)
                    onEditReminder()
                }
            )
            onClosed()
        } else {
            showPermissionDialog = true
        }
    }

    if (showSheet) {
        AdventReturnTomorrowSheet(
            door = door,
            onRemindClick = {
                // Notification permission state as reported to analytics
                val status = when {
                    // The result is "authorized" only when the app may post and notifications are
                    // also switched on at the system level.
                    NotificationHelper.canPostNotifications(context) &&
                        NotificationManagerCompat.from(context).areNotificationsEnabled() -> "authorized"

                    // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so reaching
                    // here means notifications are switched off. If the app may post but still
                    // reached this case, notifications are likewise off. Both cases are reported
                    // as "denied".
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                        NotificationHelper.canPostNotifications(context) -> "denied"

                    (context as? Activity)
                        ?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) == true -> "denied"

                    else -> "notDetermined"
                }
                AnalyticsManager.registerAction(
                    "Advent Return Prompt - Remind Tapped",
                    eventParams + ("status" to status)
                )
                if (status == "authorized") {
                    // This repeats the permission-launcher success path step for step. Changes to
                    // one path need matching changes in the other.
                    AdventReminder.enable(context)
                    AnalyticsManager.registerAction("Advent Return Prompt - Reminders Enabled", eventParams)
                    AdventCalendarRepository.markReturnPromptShown(day)
                    showSheet = false
                    VibrationHelper.vibrateShortPulse(context)
                    val time = AdventReminder.reminderTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
                    AnalyticsManager.registerAction("Advent Reminder Toast", eventParams)
                    context.showSnackbar(
                        message = context.getString(StringRes.advent_reminder_toast, time),
                        actionText = context.getString(StringRes.advent_reminder_toast_edit),
                        action = {
                            AnalyticsManager.registerAction("Advent Reminder Toast - Edit Tapped", eventParams)
                            onEditReminder()
                        }
                    )
                    onClosed()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !NotificationHelper.canPostNotifications(context)
                ) {
                    // This runs only on API 33+ while the permission is missing, which covers both
                    // "notDetermined" and the rationale-based "denied". The outcome arrives in the
                    // launcher callback above.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // The remaining case is that the app may post but notifications are switched
                    // off in settings. A runtime request cannot change that, so the user is sent
                    // toward settings.
                    showPermissionDialog = true
                }
            },
            onLaterClick = {
                AdventCalendarRepository.markReturnPromptShown(day)
                AnalyticsManager.registerAction("Advent Return Prompt - Later Tapped", eventParams)
                showSheet = false
                onClosed()
            },
            onDismiss = {
                AdventCalendarRepository.markReturnPromptShown(day)
                AnalyticsManager.registerAction("Advent Return Prompt - Dismissed", eventParams)
                showSheet = false
                onClosed()
            },
            onViewed = { AnalyticsManager.registerAction("Advent Return Prompt - Viewed", eventParams) }
        )
    }

    // Two paths can show this dialog: a refused permission request and a system-level notification
    // block. Both buttons close it.
    if (showPermissionDialog) {
        DoubleButtonMessageDialog(
            onDismiss = { showPermissionDialog = false },
            title = stringResource(StringRes.notification_permission_title),
            message = stringResource(StringRes.notification_permission_message),
            confirmButton = stringResource(StringRes.open_settings) to {
                showPermissionDialog = false
                // The "package" URI opens the details screen for this app in particular, not the
                // general settings list.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", context.packageName, null)
                }
                context.startActivity(intent)
            },
            dismissButton = stringResource(StringRes.notification_permission_dismiss) to { showPermissionDialog = false }
        )
    }
}

@Composable
fun AdventReturnTomorrowSheet(
    door: AdventDoor,
    onRemindClick: () -> Unit,
    onLaterClick: () -> Unit,
    onDismiss: () -> Unit,
    onViewed: () -> Unit = {}
) {
    // This is a thin wrapper around the bottom sheet. onViewed is wired to the sheet's onShow, so
    // the "Viewed" event comes from the sheet being shown.
    BottomSheets.CustomBottomSheet(
        header = {
            AdventTomorrowDoor(door)
        },
        title = stringResource(StringRes.advent_return_title),
        description = stringResource(StringRes.advent_return_description),
        mainButton = stringResource(StringRes.advent_return_remind) to onRemindClick,
        secondaryButton = stringResource(StringRes.advent_return_later) to onLaterClick,
        onShow = onViewed,
        onClosePress = onDismiss
    )
}

@Composable
private fun AdventTomorrowDoor(door: AdventDoor) {
    // Converts the 76dp box size to pixels for the starburst radii. For example, at density 2 this
    // gives 152px: glowRadius is 152px and coreRadius is 152×0.44≈66.9px.
    val pxValue = LocalDensity.current.run { 76.dp.toPx() }
    Box(
        modifier = Modifier
            .padding(top = 32.dp, bottom = 28.dp)
            .size(76.dp)
            .testTag("advent-return.door"),
        contentAlignment = Alignment.Center
    ) {
        starburst(
            coreRadius = pxValue * 0.44f,
            glowRadius = pxValue,
            intensity = 0.75f,
            modifier = Modifier.height(182.4.dp)
        )
        // Drawn after the starburst, so the tile sits on top of it, centered. It is labeled with
        // the door's dayOfMonth.
        AdventDayTile(door, door.dayOfMonth.toString(), null, false)
    }
}
