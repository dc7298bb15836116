/*
 * Shows a troubleshooting screen that lists the reminder permission issues reported by
 * RemindersManager and offers buttons that open the matching system settings pages.
 * RemindersIssuesScreen keeps the issue list in a remembered MutableState, reads it again each
 * time the lifecycle reaches RESUMED, and calls its navigation callback 300 ms after the list
 * becomes empty. ReminderIssueScreenContent draws each issue as an IssueSection made of IssueStep
 * rows and sends the screen view, button taps and closes to AnalyticsManager. The private openers
 * walk from the Compose Context to a BaseActivity and start the settings intents through it,
 * throwing if they find none.
 */
package app.reminders.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.startActivityHorizontal
import app.view.components.backNavigationIcon
import app.view.components.htmlText
import components.onLifecycleEffect
import app.view.components.primaryButton
import app.view.components.screenTopBar
import components.tableInformation
import app.view.components.tableRow
import app.view.components.TrackGeneratedScreenViewed
import app.view.components.TrackedBackHandlerSimple
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PermissionIssue
import com.velmerel.managers.RemindersManager
import kotlinx.coroutines.delay

/**
 * Lays out one issue block: a title drawn through htmlText, an optional plain description, then
 * the caller's steps stacked 16 dp apart. With a null or empty text, both the description and its
 * 8 dp spacer are dropped, so the only gap under the title is the 16 dp spacer.
 */
@Composable
fun IssueSection(
    title: String,
    text: String? = null,
    steps: @Composable ColumnScope.() -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        htmlText(
            text = title,
            style = AppTheme.typography.sectionTitle(),
            textColor = AppTheme.colorScheme.textPrimary(),
        )
        // isNullOrEmpty covers both the default null and an empty string, so callers can pass
        // either to hide the description.
        if (!text.isNullOrEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = text,
                style = AppTheme.typography.sectionText(),
                color = AppTheme.colorScheme.textPrimary()
            )
        }
        Spacer(Modifier.height(16.dp))
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // steps has ColumnScope as its receiver, so it runs inside this inner column, and each
            // IssueStep it emits gets the spacedBy(16.dp) gap.
            steps.invoke(this)
        }
    }
}

/**
 * Wraps one step in a tableRow and tableInformation pair headed by title, with the optional text
 * and then the optional extra content stacked below it. Passing content = {} renders nothing
 * extra, the same as null; callers pass a Spacer plus a button to attach an action to the step.
 */
@Composable
fun IssueStep(title: String, text: String? = null, content: @Composable (() -> Unit)? = null) {
    tableRow {
        tableInformation(title) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (!text.isNullOrEmpty()) {
                    Text(
                        text = text,
                        style = AppTheme.typography.stepText(),
                        color = AppTheme.colorScheme.textPrimary()
                    )
                }
                // The content lambda runs after the text, so a button supplied by the caller
                // always sits under the step's description.
                content?.invoke()
            }
        }
    }
}

/**
 * Only renders the list; every button and the close action go through the callbacks, so the caller
 * decides where each one navigates. Sections appear in the order of items, and each
 * PermissionIssue value maps to one fixed section layout.
 */
@Composable
fun ReminderIssueScreenContent(
    items: List<PermissionIssue>,
    onSettings: () -> Unit,
    onFaq: () -> Unit,
    onExactAlarmClick: () -> Unit,
    onAppInfo: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val scrollState = rememberScrollState()

    // The generator builds the analytics properties from the current battery, exact-alarm and
    // notification states, read through RemindersManager with this composition's context.
    TrackGeneratedScreenViewed(
        action = "Reminders Troubleshooting",
        generator = {
            mapOf(
                "Battery Optimization" to RemindersManager.isBatteryOptimizationIgnored(context),
                "Permission Exact Alarm" to RemindersManager.canScheduleExactAlarms(context).toString(),
                "Notifications Enabled" to RemindersManager.areNotificationsEnabled(context).toString()
            )
        }
    )

    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(StringRes.issuesScreenTitle),
                navigationIcon = {
                    backNavigationIcon {
                        // The close event is tracked before onClose runs, so it is recorded before
                        // the caller navigates away.
                        AnalyticsManager.trackScreenClose("Reminders Troubleshooting Screen")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground()
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(scrollState)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // One section is emitted per entry, so if a value appeared twice in items, its section
            // would render twice.
            items.forEach { issue ->
                when (issue) {
                    PermissionIssue.BatteryOptimization -> {
                        IssueSection(
                            title = stringResource(StringRes.batteryIssueTitle),
                            text = stringResource(StringRes.batteryIssueText)
                        ) {
                            IssueStep(
                                title = stringResource(StringRes.stepOneTitle),
                                text = stringResource(StringRes.batteryStepOneText, stringResource(StringRes.issueTextPlaceholder))
                            ) {
                                Spacer(Modifier.height(12.dp))
                                primaryButton(
                                    text = stringResource(StringRes.batterySettingsButton),
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    // Each button logs its own event name before calling its
                                    // callback, so analytics can tell apart the four actions on
                                    // this screen.
                                    AnalyticsManager.trackEvent("Reminders Troubleshooting - Battery")
                                    onSettings()
                                }
                            }
                            IssueStep(
                                title = stringResource(StringRes.stepTwoTitle),
                                text = stringResource(StringRes.batteryStepTwoText)
                            ) {
                                Spacer(Modifier.height(12.dp))
                                primaryButton(
                                    text = stringResource(StringRes.faqButton),
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    AnalyticsManager.trackEvent("Reminders Troubleshooting - Faq")
                                    onFaq()
                                }
                            }
                        }
                    }
                    PermissionIssue.ExactAlarmPermission -> {
                        IssueSection(
                            title = stringResource(StringRes.exactAlarmIssueTitle),
                            text = stringResource(StringRes.exactAlarmIssueText)
                        ) {
                            IssueStep(
                                title = stringResource(StringRes.stepOneTitle),
                                text = stringResource(StringRes.exactAlarmStepOneText)
                            ) {
                                Spacer(Modifier.height(12.dp))
                                primaryButton(
                                    text = stringResource(StringRes.exactAlarmButton),
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    AnalyticsManager.trackEvent("Reminders Troubleshooting - Exact Alarm")
                                    onExactAlarmClick()
                                }
                            }
                            // Passing content = {} gives this step no button, so the user acts on
                            // the text alone.
                            IssueStep(
                                title = stringResource(StringRes.stepTwoTitle),
                                text = stringResource(StringRes.exactAlarmStepTwoText),
                                content = {}
                            )
                        }
                    }
                    PermissionIssue.DisabledNotifications -> {
                        IssueSection(
                            title = stringResource(StringRes.notificationsIssueTitle),
                            text = stringResource(StringRes.notificationsIssueText, stringResource(StringRes.issueTextPlaceholder))
                        ) {
                            // Here the first step has no action. The App Info button belongs to
                            // the second step.
                            IssueStep(
                                title = stringResource(StringRes.stepOneTitle),
                                text = stringResource(StringRes.notificationsStepOneText, stringResource(StringRes.issueTextPlaceholder)),
                                content = {}
                            )
                            IssueStep(
                                title = stringResource(StringRes.stepTwoTitle),
                                text = stringResource(StringRes.notificationsStepTwoText)
                            ) {
                                Spacer(Modifier.height(12.dp))
                                primaryButton(
                                    text = stringResource(StringRes.appInfoButton),
                                    modifier = Modifier.fillMaxWidth(),
                                ) {
                                    AnalyticsManager.trackEvent("Reminders Troubleshooting - Notifications Enabled")
                                    onAppInfo()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Registered after the Scaffold. A system back press is tracked inside
    // TrackedBackHandlerSimple under the same screen name the top bar arrow uses, and both paths
    // end in onClose.
    TrackedBackHandlerSimple(
        screenName = "Reminders Troubleshooting Screen",
        onBack = onClose
    )
}

@Composable
fun RemindersIssuesScreen(
    onNavigationClick: () -> Unit,
    onRemindersFaqClick: () -> Unit
) {
    val context = LocalContext.current
    // The first list is read during the first composition. remember keeps the same MutableState
    // across recompositions, so refreshIssues can replace its value in place.
    val issuesState = remember { mutableStateOf(RemindersManager.getIssues(context)) }

    // Runs when the screen reaches RESUMED, so changes made in the system settings pages are seen
    // when the user comes back. Writing the state recomposes the screen and restarts the
    // LaunchedEffect below if the list changed.
    onLifecycleEffect(Lifecycle.State.RESUMED){
        refreshIssues(context = context, state = issuesState)
    }

    val issues by issuesState

    // Leave the screen shortly after every issue has been resolved.
    LaunchedEffect(issues) {
        // The effect is keyed on issues, so it restarts whenever a new list replaces the old one.
        // If a non-empty list arrives during the 300 ms delay, the running effect is cancelled and
        // no navigation happens.
        if (issues.isEmpty()) {
            delay(300)
            onNavigationClick()
        }
    }

    ReminderIssueScreenContent(
        items = issues,
        onSettings = {
            openBatterySettings(context)
        },
        onFaq = onRemindersFaqClick,
        onExactAlarmClick = {
            openExactAlarmSettings(context)
        },
        onAppInfo = {
            openAppSettings(context)
        },
        onClose = onNavigationClick
    )
}

/**
 * The whole list is replaced. With the default equality policy of mutableStateOf, a new list equal
 * to the old one causes no recomposition.
 */
private fun refreshIssues(context: Context, state: MutableState<List<PermissionIssue>>) {
    state.value = RemindersManager.getIssues(context)
}

// Each opener walks the context wrappers up to the hosting activity.
private fun openBatterySettings(context: Context) {
    // Starts from the composition context, which may be a wrapper around the activity rather than
    // the activity itself.
    var current = context
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            current.startActivityHorizontal(
                Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            )
            return
        }
        // Stepping to baseContext peels off one wrapper layer. The loop stops once a context is
        // reached that is not a ContextWrapper.
        current = current.baseContext
    }
    // Reached only when no BaseActivity is found in the wrapper chain. The exception is thrown
    // from inside the button's click handler.
    throw IllegalStateException("No activity found")
}

private fun openExactAlarmSettings(context: Context) {
    var current = context
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            val activity = current
            val intent = Intent().apply {
                action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                // The package URI targets the request at this app's own package, taken from the
                // activity that was found.
                data = Uri.fromParts("package", activity.packageName, null)
            }
            activity.startActivityHorizontal(
                intent
            )
            return
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}

private fun openAppSettings(context: Context) {
    var current = context
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            val activity = current
            // Opens the system details page for this app's package. The notification issue sends
            // the user here through its second step.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
            }
            // Like the other openers, this starts the intent through startActivityHorizontal on
            // the BaseActivity that was found, not through the original context.
            activity.startActivityHorizontal(intent)
            return
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}
