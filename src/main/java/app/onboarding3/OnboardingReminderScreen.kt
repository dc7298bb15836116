/*
 * Runs the onboarding step where the user sets up a daily reminder routine, previews how the
 * notification will look, and then continues. OnboardingReminderScreen loads the routines, keeps
 * one editable routine in Compose state, and hands edits down to ReminderControlsContent through
 * callbacks. Start and end times are edited through time picker dialogs that are switched on by
 * flags. On continue, the routine is saved and, on Android 13 and above, the notification
 * permission may be requested. Both the permission result and the direct path log an analytics
 * event and leave through the onboarding transition, passing the acceptance flag and the stored
 * routines to onContinue.
 */
package app.onboarding3

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.model.Routine
import app.view.components.ReminderCounter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.theme.AppTheme
import app.theme.cardColors
import app.onboarding.onboardingContentAlignment
import app.onboarding.onboardingScreenModifier
import app.onboarding.rememberEntranceStarted
import app.onboarding.rememberOnboardingTransition
import app.onboarding.staggeredEntrance
import app.onboarding.staggeredSlideIn
import app.utils.hasPermissions

@Composable
fun OnboardingReminderScreen(userRoutine : List<Routine>, onContinue: (Boolean, List<Routine>) -> Unit) {
    // The scope is needed because the permission result callback is not a suspend context, but
    // exitWith must be called from a coroutine.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val transition = rememberOnboardingTransition(null)

    // Uses the given routines, otherwise loads the default ones
    val days by produceState(initialValue = emptyList<Routine>()) {
        value = if (userRoutine.isNotEmpty()) {
            userRoutine
        } else {
            withContext(Dispatchers.IO) {
                RoutineRepository.seedDefaultRoutines()
                RoutineRepository.getNonFeaturedRoutines()
            }
        }
    }

    // Keyed on days, so when the loaded list arrives the edited routine resets to its first entry.
    // It stays null while the list is empty.
    var routine by remember(days) { mutableStateOf(days.firstOrNull()) }

    // Runs after the system dialog closes. The routine was already saved by the continue button,
    // so a denial still keeps it; only the flag given to onContinue becomes false.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        routine?.let { trackReminderSaved(it) }
        coroutineScope.launch {
            // The routines are read at exit time, after the continue button has saved the current
            // routine, and the pair is destructured again inside the exit callback.
            transition.exitWith(granted to RoutineRepository.getRoutines()) { (accepted, routines) ->
                onContinue(accepted, routines)
            }
        }
    }

    // These two flags are the only thing that shows the dialogs. Each is set by its row click and
    // cleared on confirm or dismiss.
    var timePickerStartDate by remember { mutableStateOf(false) }
    var timePickerEndDate by remember { mutableStateOf(false) }

    if (timePickerStartDate) {
        // The dialog opens at the routine's current start time. On confirm the new hour and minute
        // go onto a copy, and that copy is assigned back to routine instead of the held object
        // being changed in place.
        TimePickerDialog(
            initialTime = parseTimeOfDay(routine!!.startDate),
            onConfirm = {
                timePickerStartDate = false
                val updated = routine!!.copy()
                updated.updateStartDate(it.hour, it.minute)
                routine = updated
            },
            onDismiss = {
                timePickerStartDate = false
            }
        )
    }

    if (timePickerEndDate) {
        // This mirrors the start dialog, but it reads and updates endDate.
        TimePickerDialog(
            initialTime = parseTimeOfDay(routine!!.endDate),
            onConfirm = {
                timePickerEndDate = false
                val updated = routine!!.copy()
                updated.updateEndDate(it.hour, it.minute)
                routine = updated
            },
            onDismiss = {
                timePickerEndDate = false
            }
        )
    }

    // The same flag drives all four staggered items. They use indices 0 to 3 out of a total of 4:
    // title, subtitle, controls, then the button.
    val entranceStarted = rememberEntranceStarted()

    Column(
        modifier = onboardingScreenModifier,
        horizontalAlignment = onboardingContentAlignment
    ) {
        // Título
        Box(Modifier.staggeredEntrance(entranceStarted, 0, 4)) {
            ScreenTitle(stringResource(R.string.onboarding_reminder_title))
        }
        Spacer(Modifier.height(8.dp))

        // Subtítulo
        Box(Modifier.staggeredEntrance(entranceStarted, 1, 4)) {
            ScreenSubtitle(stringResource(R.string.onboarding_reminder_subtitle))
        }

        Spacer(Modifier.height(20.dp))

        // The weight takes the space left over, so the controls scroll while the continue button
        // stays pinned below them.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            routine?.let { current ->
                Box(Modifier.staggeredEntrance(entranceStarted, 2, 4)) {
                    // Each edit builds a new Routine from the one captured as current and writes
                    // it back to the screen's state.
                    ReminderControlsContent(
                        current,
                        onValueChange  = {
                            val updated = current.copy()
                            updated.number = it
                            routine = updated
                        },
                        onChangeStartHour  = {
                            timePickerStartDate = true
                        },
                        onChangeEndHour  = {
                            timePickerEndDate = true
                        })
                }
            }
        }

        PrimaryActionButton(
            text = stringResource(R.string.onboarding_reminder_continue),
            modifier = Modifier
                .fillMaxWidth()
                .staggeredSlideIn(visible = entranceStarted, index = 3, total = 4),
            onClick = rememberSuspendClick {
                // Taking a local copy keeps the same routine for the save, the analytics call and
                // the null check across the suspending calls below.
                val current = routine
                if (current != null) {
                    RoutineRepository.saveRoutine(current)
                }
                // From Android 13 on, notifications need the runtime permission first
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !context.hasPermissions("android.permission.POST_NOTIFICATIONS")
                ) {
                    // The exit is delayed until the launcher callback, so that callback does the
                    // tracking and the navigation in this case.
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
                } else {
                    // When no prompt is needed, the flow continues at once and always reports true
                    // as accepted.
                    current?.let { trackReminderSaved(it) }
                    transition.exitWith(true to RoutineRepository.getRoutines()) { (accepted, routines) ->
                        onContinue(accepted, routines)
                    }
                }
            }
        )
    }

}

/**
 * Draws the notification preview, a counter bound to routine.count, and the time rows; the count
 * decides which rows appear. For example, 0 hides both rows. A count of 1 shows one row titled
 * with reminder_time. A count of 3 shows a start row and, below a separator, an end row. The
 * component holds no state of its own: every change goes back through the callbacks.
 */
@Composable
fun ReminderControlsContent(
    routine: Routine,
    onValueChange: (Int) -> Unit,
    onChangeStartHour: () -> Unit,
    onChangeEndHour: () -> Unit

    ) {
    Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
        ReminderNotificationPreview(
            stringResource(R.string.reminder_preview_app_name),
            stringResource(R.string.reminder_preview_time),
            stringResource(R.string.reminder_preview_title)
        )
        Spacer(Modifier.height(1.dp))
        ContentCard {
            // The counter only reports the new value. The caller decides how it is stored on the
            // routine.
            ReminderCounter(value = routine.count, onValueChange = onValueChange)
        }
        val segmentedTimeLabelModifier = if (listOf("vocabulary", "silbo").contains("facts")) {
            Modifier.padding(horizontal = 16.dp, vertical = 16.dp)
        } else {
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        }

        ContentCard(contentPadding = PaddingValues(0.dp)) {
            Column {
                // Visible from one reminder upward. The label wording switches once there are two
                // or more, because a range then needs a start.
                AnimatedVisibility(visible = routine.count > 0) {
                    val title = if (routine.count < 2) {
                        stringResource(R.string.reminder_time)
                    } else {
                        stringResource(R.string.reminder_start_time)
                    }
                    SegmentedTimeLabel(
                        title = title,
                        time = routine.startDate,
                        onClick = onChangeStartHour,
                        modifier = segmentedTimeLabelModifier
                    )
                }
                // This row is only shown when there are at least two reminders, which is when an
                // end time matters.
                AnimatedVisibility(visible = routine.count > 1) {
                    if (listOf("vocabulary", "silbo").contains("facts")) {
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(2.dp)
                                .background(cardColors(AppTheme.colors).separator)
                        )
                    } else {
                        HorizontalDivider(modifier = Modifier.fillMaxWidth(), color = AppTheme.colors.separator)
                    }
                    SegmentedTimeLabel(
                        title = stringResource(R.string.reminder_end_time),
                        time = routine.endDate,
                        onClick = onChangeEndHour,
                        modifier = segmentedTimeLabelModifier
                    )
                }
            }
        }
    }
}

/**
 * Shows a mock system notification with the app icon, app name, time and title, entering in two
 * stages. The timings come from the delays and tweens below. At 300 ms the card starts expanding
 * (over 560 ms) and fading in (over 480 ms). At 580 ms its contents begin fading from alpha 0 to 1
 * over 520 ms.
 */
@Composable
private fun ReminderNotificationPreview(
    appName: String,
    timeText: String,
    title: String,
    modifier: Modifier = Modifier
) {
    var showNotification by remember { mutableStateOf(false) }
    var showContainer by remember { mutableStateOf(false) }
    // Read inside graphicsLayer below, so each animation frame only updates the draw layer of the
    // row.
    val notificationAlpha by animateFloatAsState(
        targetValue = if (showContainer) 1f else 0f,
        animationSpec = tween(durationMillis = 520, easing = FastOutSlowInEasing),
        label = "reminderNotificationContentAlpha"
    )

    val context = LocalContext.current
    // The launcher icon is turned into a bitmap once and remembered, rather than on every
    // recomposition.
    val appIcon = remember {
        BitmapPainter(ContextCompat.getDrawable(context, R.mipmap.ic_launcher)!!.toBitmap().asImageBitmap())
    }

    // The card expands first, its content fades in shortly after
    LaunchedEffect(Unit) {
        delay(300)
        showNotification = true
        delay(280)
        showContainer = true
    }

    AnimatedVisibility(
        visible = showNotification,
        modifier = modifier,
        enter = expandVertically(
            animationSpec = tween(durationMillis = 560, easing = FastOutSlowInEasing),
            expandFrom = Alignment.Top
        ) + fadeIn(animationSpec = tween(durationMillis = 480, easing = FastOutSlowInEasing))
    ) {
        ContentCard(
            contentPadding = PaddingValues(
                horizontal = 16.dp,
                vertical = 14.dp
            ),
            elevated = false
        ) {
            // The row is laid out at full size from the start and only its alpha changes, so the
            // fade does not shift the card's height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer { alpha = notificationAlpha },
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = appIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Top)
                        .size(40.dp)
                        .clip(CircleShape)
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = appName,
                            color = AppTheme.colors.textLabelPrimary,
                            style = AppTheme.typography.body.copy(fontWeight = FontWeight.Bold)
                        )
                        Text(
                            text = " · $timeText",
                            color = AppTheme.colors.textLabelTertiary,
                            style = AppTheme.typography.caption
                        )
                        Spacer(Modifier.weight(1f))
                        // The -90 degree rotation turns the chevron drawable a quarter turn
                        // counter-clockwise.
                        Icon(
                            painter = painterResource(R.drawable.ic_chevron),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .rotate(-90f),
                            tint = AppTheme.colors.textLabelPrimary
                        )
                    }
                    Text(
                        text = title,
                        color = AppTheme.colors.textLabelPrimary,
                        style = AppTheme.typography.body
                    )
                }
            }
        }
    }
}

/**
 * Logs the chosen setup. An inactive routine reports a Count of 0 whatever its stored count, for
 * example isActive false with count 3 gives 0. Time joins startDate and endDate with " - ".
 */
private fun trackReminderSaved(routine: Routine) {
    AnalyticsManager.registerAction(
        "Onboarding - Reminder Saved",
        mapOf(
            "Count" to if (routine.isActive) routine.count else 0,
            "Time" to "${routine.startDate} - ${routine.endDate}"
        )
    )
}
