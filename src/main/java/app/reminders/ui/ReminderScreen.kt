/*
 * Shows an editor for one reminder routine and keeps the stored routine in step with it.
 * ReminderScreen holds the routine in one state object: the load effect fills it, the stepper,
 * weekday and activity-result callbacks replace it, and an effect keyed on it writes it back to
 * RoutineRepository after each change. ReminderScreenContent picks DefaultReminder or
 * FeaturedReminder from isFeatured, and both only report new Routine values upward; they never
 * save. Categories and sounds are edited in other activities started through result launchers, and
 * their results are copied into the same state. Leaving checks start against end first, and
 * deletion goes through a confirm dialog and its own coroutine.
 */
package app.reminders.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.ContentManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.model.Category
import com.velmerel.model.Routine
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import app.model.WeekDayOrder
import app.resources.R
import app.view.components.AppSnackbarHost
import components.AppTopBar
import components.BackNavigationButton as BackButton
import components.DeleteButton
import components.DeleteDialog
import components.GroupCard
import app.view.components.SettingsCell
import app.view.components.StepperCell
import app.view.components.appClickable
import app.chat.DailyChatHours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.theme.AppTheme
import app.theme.reminderColors
import app.transition.BaseActivity
import qm.RoutineUiModel
import qm.toUiModel
import app.utils.AppConstants
import app.utils.formatDate
import app.utils.startActivityVertical
import app.utils.startActivityWithTransition
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Edits the stored routine [reminderId], or [newRoutine], the routine the add flow hands in before it is stored; the
 * effect that saves every edit stores it.
 */
@Composable
fun ReminderScreen(
    reminderId: String,
    newRoutine: Routine? = null,
    onNavigationClick: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarState = remember { SnackbarStateHolder(SnackbarHostState()) }
    // Stays null until the load effect finishes, so the first frames show no routine card, and
    // every helper below returns early while it is null.
    val routine = remember { mutableStateOf<Routine?>(null) }
    // Receives the category list from the activity that openCategories starts. The result code is
    // not checked, so only a non-null list in the returned intent changes the routine.
    val categoriesLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val intent = result.data
        val categories = if (intent != null) {
            val key = AppConstants.EXTRA_CATEGORIES
            // From Android 13 the typed overload is used; older versions use the untyped one with
            // a safe cast, so a value that is not an ArrayList becomes null and is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(key, ArrayList::class.java)
            } else {
                intent.getSerializableExtra(key) as? ArrayList<*>
            }
        } else {
            null
        }
        if (categories != null) {
            // The element type is erased at runtime, so the cast cannot check for Category, and a
            // wrong element type would only fail when an element is read.
            @Suppress("UNCHECKED_CAST")
            val selected = categories as ArrayList<Category>
            // Copying rather than mutating gives the state a new value, which restarts the save
            // effect keyed on routine.value.
            routine.value = routine.value?.copy(categories = selected)
        }
    }
    // Reads back the sound under the same "selected" key that openSounds sends out, and leaves the
    // routine unchanged when the result has no such extra.
    val soundsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val sound = result.data?.getStringExtra("selected")
        if (sound != null) {
            routine.value = routine.value?.copy(sound = sound)
        }
    }
    val showDeleteDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so the view event is logged once each time the screen enters composition and
    // not on recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.logEvent("Edit Reminder View")
    }

    LaunchedEffect(reminderId) {
        routine.value = withContext(Dispatchers.IO) {
            // A stored routine with a matching id wins over newRoutine, so reopening an already
            // saved new routine edits the stored one.
            RoutineRepository.loadRoutines().firstOrNull { it.routineId == reminderId } ?: newRoutine
        }
        // An id with no stored routine and no new one leaves the screen instead of showing an empty form.
        if (routine.value == null) {
            onNavigationClick()
        }
    }

    // Every edit of the routine is saved right away
    LaunchedEffect(routine.value) {
        // LaunchedEffect compares keys with equals, so this restarts only when the new routine is
        // not equal to the previous one. The load itself counts as a change from null, which means
        // the loaded routine is saved once straight away.
        val current = routine.value
        if (current != null) {
            withContext(Dispatchers.IO) {
                // The routine with id "daily-chat" has its start hour passed through
                // DailyChatHours.adjustHour before saving. When the result differs from the hour
                // read from start, updateStartDate is called with the adjusted hour and 0. This
                // changes current in place and does not assign a new state value.
                if (current.routineId == "daily-chat") {
                    val start = current.start
                    if (start != null) {
                        val calendar = Calendar.getInstance()
                        calendar.time = start
                        val hour = calendar.get(Calendar.HOUR_OF_DAY)
                        val adjustedHour = DailyChatHours.adjustHour(hour)
                        if (adjustedHour != hour) {
                            current.updateStartDate(adjustedHour, 0)
                        }
                    }
                }
                // The null check above means a null routine is never written, including during the
                // first run of the effect before loading is done.
                RoutineRepository.saveRoutine(current)
            }
        }
    }

    // The dialog's first callback, dismissDelete, and the cancel button both close it, but each
    // logs a different event. The confirm button leaves it to deleteRoutineConfirmed to navigate
    // away.
    if (showDeleteDialog.value) {
        DeleteDialog(
            { dismissDelete(showDeleteDialog) },
            stringResource(R.string.delete_reminder),
            stringResource(R.string.delete_reminder_message),
            { AnalyticsManager.logEvent("Delete Reminder Popup - Viewed") },
            stringResource(android.R.string.ok) to { deleteRoutineConfirmed(routine, onNavigationClick) },
            stringResource(android.R.string.cancel) to {
                AnalyticsManager.logEvent("Delete Reminder Popup - Cancel Button Tapped")
                showDeleteDialog.value = false
            },
        )
    }

    Scaffold(
        topBar = {
            AppTopBar(
                stringResource(R.string.edit_reminder),
                {
                    // The top bar back button and the system BackHandler share saveRoutine, which
                    // does not write anything. Saving has already happened in the effect, so it
                    // only checks the times and then leaves.
                    BackButton(onClick = {
                        AnalyticsManager.logBackButton("Edit Reminder Screen")
                        saveRoutine(scope, onNavigationClick, routine, snackbarState, context)
                    })
                },
            )
        },
        snackbarHost = { AppSnackbarHost(snackbarState) },
        containerColor = AppTheme.colors.background,
    ) { paddingValues ->
        ReminderScreenContent(
            routine = routine.value,
            modifier = Modifier.padding(paddingValues).padding(16.dp),
            onCategoriesClicked = {
                AnalyticsManager.logEvent("Edit Reminder Screen - Categories Cell Tapped")
                openCategories(context, routine, categoriesLauncher)
            },
            onRoutineUpdated = { routine.value = it },
            onSoundClicked = {
                AnalyticsManager.logEvent("Edit Reminder Screen - Sound Cell Tapped")
                openSounds(context, routine, soundsLauncher)
            },
            onRemoveClicked = { requestDelete(showDeleteDialog) },
        )
    }

    // The system back press is intercepted so that it goes through the same start/end check as the
    // top bar button instead of closing the screen directly.
    BackHandler {
        AnalyticsManager.logSystemBack("Edit Reminder Screen")
        saveRoutine(scope, onNavigationClick, routine, snackbarState, context)
    }
}

@Composable
fun ReminderScreenContent(
    routine: Routine?,
    modifier: Modifier = Modifier,
    onCategoriesClicked: () -> Unit,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
    onRemoveClicked: () -> Unit,
) {
    // The debug flag is read once and kept for as long as this composable stays in composition.
    val isDebug = remember { AppSettings.isDebug() }
    Column(modifier = modifier) {
        if (routine != null) {
            GroupCard(contentPadding = PaddingValues(0.dp)) {
                if (routine.isFeatured) {
                    FeaturedReminder(routine, onRoutineUpdated, onSoundClicked)
                } else {
                    DefaultReminder(routine, onCategoriesClicked, onRoutineUpdated, onSoundClicked)
                }
            }
        }
        // The weighted spacer takes all free height in the column, which pushes the delete button
        // to the bottom.
        Spacer(Modifier.weight(1f))
        // With a null routine the button still shows in debug builds, but deleteRoutineConfirmed
        // then does nothing because it has no routine to delete.
        if (isDebug && (routine == null || routine.isDeletable())) {
            DeleteButton(
                stringResource(R.string.delete_reminder),
                Modifier.fillMaxWidth(),
                onClick = onRemoveClicked,
            )
        }
    }
}

@Composable
fun DefaultReminder(
    routine: Routine,
    onCategoriesClicked: () -> Unit,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
) {
    val context = LocalContext.current
    // Matches the routine's sound value against the pairs from SOUND_OPTIONS. When no value
    // matches, the cell shows an empty title. The lookup is redone only when the routine changes.
    val soundTitle = remember(routine) {
        SOUND_OPTIONS(context)
            .firstOrNull { it.first == routine.sound }
            ?.second ?: ""
    }
    // Two or more categories show the generic "multiple" label. Zero or one category is described
    // by routineCategories.
    val categoryValue = if (routine.categories.size > 1) {
        stringResource(R.string.multiple_categories)
    } else {
        routine.routineCategories(context)
    }

    Column {
        SettingsCell(
            stringResource(R.string.categories),
            categoryValue,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onCategoriesClicked,
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        // The count is kept between 1 and 30: increment is enabled only below 30 and decrement
        // only above 1. For example, at 30 the plus is disabled and minus gives 29.
        StepperCell(
            stringResource(R.string.reminder_count),
            "${routine.count}x",
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            routine.count < 30,
            routine.count > 1,
            { onRoutineUpdated(routine.copy(count = routine.count + 1)) },
            { onRoutineUpdated(routine.copy(count = routine.count - 1)) },
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        // A single reminder has only a time, so the cell says "time"; with two or more it marks
        // the start of a range that the end cell closes.
        val startTitle = if (routine.count < 2) {
            stringResource(R.string.reminder_time)
        } else {
            stringResource(R.string.reminder_start)
        }
        StepperCell(
            startTitle,
            routine.startDate,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            true,
            true,
            {
                // Works on a copy instead of the routine passed in, shifts its start by 30
                // minutes, and hands the copy up. No bound is applied here.
                val updated = routine.copy()
                updated.modifyStartDate(TimeUnit.MINUTES, 30)
                onRoutineUpdated(updated)
            },
            {
                val updated = routine.copy()
                updated.modifyStartDate(TimeUnit.MINUTES, -30)
                onRoutineUpdated(updated)
            },
        )
        // The end time only matters when the count spreads reminders over a range, so the end cell
        // appears, animated, only for counts above 1.
        AnimatedVisibility(visible = routine.count > 1) {
            HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
            StepperCell(
                stringResource(R.string.reminder_end),
                routine.endDate,
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                true,
                true,
                {
                    val updated = routine.copy()
                    updated.modifyEndDate(TimeUnit.MINUTES, 30)
                    onRoutineUpdated(updated)
                },
                {
                    val updated = routine.copy()
                    updated.modifyEndDate(TimeUnit.MINUTES, -30)
                    onRoutineUpdated(updated)
                },
            )
        }
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        // The circles show repeatDays in WeekDayOrder's display order. Their position index has to
        // be mapped back to a day's ordinal before it can index routine.days. For example, if
        // weekDays()[0] has ordinal 6, tapping the first circle flips days[6]. The list is copied
        // first, so the routine held in state is not changed before the update is sent.
        WeekdaysPicker(
            stringResource(R.string.reminder_repeat),
            WeekDayOrder.orderedValues(routine.repeatDays),
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onValueClick = { index ->
                val days = ArrayList(routine.days)
                val day = WeekDayOrder.weekDays()[index]
                days[day.ordinal] = !days[day.ordinal]
                onRoutineUpdated(routine.copy(weekdays = days))
            },
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        SettingsCell(
            stringResource(R.string.reminder_sound),
            soundTitle,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onSoundClicked,
        )
    }
}

@Composable
fun FeaturedReminder(
    routine: Routine,
    onRoutineUpdated: (Routine) -> Unit,
    onSoundClicked: () -> Unit,
) {
    val context = LocalContext.current
    val soundTitle = remember(routine) {
        SOUND_OPTIONS(context)
            .firstOrNull { it.first == routine.sound }
            ?.second ?: ""
    }
    val uiModel = remember(routine) {
        // The UI model is rebuilt only when the routine changes, with soundName replaced by the
        // title found in the sound options.
        routine.toUiModel(context).copy(soundName = soundTitle)
    }

    // Calls the RoutineUiModel overload. Its time buttons shift the Routine's start by plus or
    // minus 30 minutes on a copy, as DefaultReminder does, and report the copy upward.
    FeaturedReminder(
        uiModel,
        onAddTime = {
            val updated = routine.copy()
            updated.modifyStartDate(TimeUnit.MINUTES, 30)
            onRoutineUpdated(updated)
        },
        onSubstractTime = {
            val updated = routine.copy()
            updated.modifyStartDate(TimeUnit.MINUTES, -30)
            onRoutineUpdated(updated)
        },
        onSoundClicked = onSoundClicked,
    )
}

@Composable
fun FeaturedReminder(
    routine: RoutineUiModel,
    onAddTime: () -> Unit,
    onSubstractTime: () -> Unit,
    onSoundClicked: () -> Unit,
) {
    val context = LocalContext.current
    // This overload finds the title again from the model's sound value through SOUND_OPTIONS, with
    // an empty string when nothing matches.
    val soundTitle = remember(routine) {
        SOUND_OPTIONS(context)
            .firstOrNull { it.first == routine.sound }
            ?.second ?: ""
    }

    Column {
        // Featured routines offer only a single time and a sound; count, end, categories and
        // weekdays cannot be edited here.
        StepperCell(
            stringResource(R.string.reminder_time),
            routine.time,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            true,
            true,
            onAddTime,
            onSubstractTime,
        )
        HorizontalDivider(thickness = Dp.Hairline, color = AppTheme.colors.divider)
        SettingsCell(
            stringResource(R.string.reminder_sound),
            soundTitle,
            Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            onClick = onSoundClicked,
        )
    }
}

@Composable
fun WeekdaysPicker(
    title: String,
    values: List<Boolean>,
    modifier: Modifier = Modifier,
    onValueClick: (Int) -> Unit,
) {
    // One remembered Calendar is changed in place for each label and holds no state that matters
    // between frames.
    val calendar = remember { Calendar.getInstance() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        Text(
            text = title,
            color = AppTheme.colors.textTitle,
            style = AppTheme.typography.sectionTitle,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The number of circles equals the size of values, and the same index is used for the
            // label, the checked state and the click callback.
            values.forEachIndexed { index, _ ->
                calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek + index)
                val date = calendar.time
                // Only the first character of the "EE" formatted day name is shown, uppercased
                // with the root locale so the case rule does not depend on the device locale.
                val day = date.formatDate("EE").firstOrNull()?.toString()?.uppercase(Locale.ROOT).toString()
                WeekDay(
                    day = day,
                    checked = values[index],
                    modifier = Modifier.weight(1f).aspectRatio(1f),
                    onClick = { onValueClick(index) },
                )
            }
        }
    }
}

@Composable
fun WeekDay(
    day: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    colors: ReminderColors = reminderColors(AppTheme.colors),
    onClick: () -> Unit,
) {
    // Each of the three colors animates between its checked and unchecked variant from
    // reminderColors when checked changes. The border animation has no label.
    val backgroundColor by animateColorAsState(
        targetValue = if (checked) {
            colors.background()
        } else {
            colors.backgroundOff()
        },
        label = "background_color",
    )
    val borderColor by animateColorAsState(
        targetValue = if (checked) {
            colors.border()
        } else {
            colors.borderOff()
        },
    )
    val textColor by animateColorAsState(
        targetValue = if (checked) {
            colors.text()
        } else {
            colors.textOff()
        },
        label = "text_color",
    )

    // The border and background are drawn with the circle shape, and clip then keeps whatever
    // appClickable draws inside the circle. wrapContentSize centres the text in the square cell
    // set by aspectRatio.
    Text(
        text = day,
        modifier = modifier.then(
            Modifier
                .border(1.dp, borderColor, CircleShape)
                .background(backgroundColor, CircleShape)
                .clip(CircleShape)
                .appClickable(onClick = onClick)
                .wrapContentSize()
        ),
        color = textColor,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.dayLabel,
    )
}

// Pairs of sound value and sound title
private fun SOUND_OPTIONS(context: Context): List<Pair<String, String>> {
    // Values and names are paired by position, so the names array must be at least as long as the
    // values array; otherwise names[index] throws IndexOutOfBoundsException.
    val names = context.resources.getStringArray(R.array.reminder_sound_names).toList()
    val values = context.resources.getStringArray(R.array.reminder_sound_values).toList()
    return values.mapIndexed { index, value -> value to names[index] }
}

/**
 * Only sets the flag that makes ReminderScreen show DeleteDialog on its next composition.
 */
private fun requestDelete(showDeleteDialog: MutableState<Boolean>) {
    AnalyticsManager.logEvent("Edit Reminder Screen - Delete Button Tapped")
    showDeleteDialog.value = true
}

/**
 * Used as the dialog's dismiss callback, so it logs "Canceled" rather than the cancel button's own
 * event.
 */
private fun dismissDelete(showDeleteDialog: MutableState<Boolean>) {
    showDeleteDialog.value = false
    AnalyticsManager.logEvent("Delete Reminder Popup - Canceled")
}

private fun deleteRoutineConfirmed(routine: MutableState<Routine?>, onDone: () -> Unit) {
    AnalyticsManager.logEvent("Delete Reminder Popup - Confirm Button Tapped")
    val current = routine.value
    // Deletion runs on the IO dispatcher and only leaves the screen when there was a routine to
    // delete.
    if (current != null) {
        // The scope is created here and is not tied to the composition, so the delete and onDone
        // still run if the screen leaves composition first.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) { RoutineRepository.deleteRoutine(current) }
            onDone()
        }
    }
}

private fun openCategories(
    context: Context,
    routine: MutableState<Routine?>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    // Does nothing while the routine is still loading.
    val current = routine.value ?: return
    // In debug builds the categories activity is opened. In other builds the tap goes to
    // openRemindersHelp instead.
    if (AppSettings.isDebug()) {
        var activityContext = context
        // Unwraps the context chain until a BaseActivity is found, because startActivityVertical
        // needs that activity. Running out of wrappers throws.
        while (activityContext is ContextWrapper) {
            if (activityContext is BaseActivity) {
                val intent = Intent(activityContext, TopicsRemindersWidgetActivity::class.java)
                val categories = current.categories
                // An empty selection is seeded with ContentManager's current category, if any, by
                // adding to the routine's own list before it is sent as the initial selection.
                if (categories.isEmpty()) {
                    val currentCategory = ContentManager.getCategoryOrNull()
                    if (currentCategory != null) {
                        categories.add(currentCategory)
                    }
                }
                intent.putExtra(AppConstants.EXTRA_CATEGORIES, categories)
                intent.putExtra(AppConstants.EXTRA_ROUTINE, current)
                // Started through the launcher, so the chosen categories come back to
                // categoriesLauncher in ReminderScreen.
                startActivityVertical(launcher, activityContext, intent)
                return
            }
            activityContext = activityContext.baseContext
        }
        throw IllegalStateException("No activity found")
    }
    openRemindersHelp(context)
}

private fun openSounds(
    context: Context,
    routine: MutableState<Routine?>,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
) {
    // Sends the current sound under "selected" so the sounds activity can show it. soundsLauncher
    // reads the choice back under the same key.
    val current = routine.value ?: return
    var activityContext = context
    while (activityContext is ContextWrapper) {
        if (activityContext is BaseActivity) {
            val intent = Intent(activityContext, SoundsRemindersActivity::class.java)
            intent.putExtra("selected", current.sound)
            startActivityVertical(launcher, activityContext, intent)
            return
        }
        activityContext = activityContext.baseContext
    }
    throw IllegalStateException("No activity found")
}

private fun openRemindersHelp(context: Context) {
    var activityContext = context
    while (activityContext is ContextWrapper) {
        if (activityContext is BaseActivity) {
            // The intent is built from the context passed in, while the activity found by the loop
            // is used only to start it. It is started without a launcher, so no result comes back
            // to this screen.
            val intent = PremiumIntents.createPremiumIntent(context)
            intent.putExtra(AppConstants.sourceKey, "Reminders")
            startActivityWithTransition(activityContext, intent)
            return
        }
        activityContext = activityContext.baseContext
    }
    throw IllegalStateException("No activity found")
}

// Leaves the screen unless start and end are the same, in which case a message is shown instead
private fun saveRoutine(
    scope: CoroutineScope,
    onDone: () -> Unit,
    routine: MutableState<Routine?>,
    snackbarState: SnackbarStateHolder,
    context: Context,
) {
    // A routine that has not loaded yet makes back do nothing, so the screen cannot be left until
    // loading ends.
    val current = routine.value ?: return
    // Compares the displayed start and end values, so routines of any count are checked. For
    // example, both at "08:00" shows the snackbar and keeps the screen open.
    if (current.startDate == current.endDate) {
        // The message is shown from a coroutine in the screen's scope, so it is cancelled if the
        // screen leaves composition.
        scope.launch {
            val message = context.getString(R.string.reminder_same_time_error)
            snackbarState.showMessage(SnackbarMessage.Text(message))
        }
        return
    }
    onDone()
}
