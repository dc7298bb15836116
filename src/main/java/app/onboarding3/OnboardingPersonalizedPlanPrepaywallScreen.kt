/*
 * Shows an onboarding card that previews a plan built from the chosen intentions, topics and
 * routines, with a continue button below it. Each of the card's three rows gets one summary
 * string. Intention titles and topic names go through joinedOrFallback, which shows at most two
 * values plus a count of the rest. The routine row uses activeRoutinesSummary only when app
 * notifications are enabled, and that summary formats its hours through formatStartTime. Tapping
 * continue logs an analytics event and then runs the caller's callback.
 */
package app.onboarding3

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import app.onboarding.paddedModifier
import app.onboarding.screenHorizontalAlignment
import app.profile2.Intention
import app.resources.DrawableIds
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.PremiumBox
import app.view.components.label
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PersonaTagRepository
import com.velmerel.model.Routine
import com.velmerel.model.Tag
import java.util.Locale

@Composable
fun OnboardingPersonalizedPlanPrepaywallScreen(
    intention: List<Intention>,
    topics: List<Tag?>,
    routines: List<Routine>,
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    // This is read again on every recomposition. When notifications are off, the mindfulness row
    // shows the fallback even if active routines exist.
    val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
    // Intentions whose titleRes is 0 are dropped before lookup, because 0 is never a valid Android
    // resource id and stringResource would fail on it.
    val focusSummary = joinedOrFallback(
        values = intention.mapNotNull { it.titleRes.takeIf { id -> id != 0 } }
            .map { stringResource(it) },
        fallback = stringResource(StringRes.planFocusFallback)
    )

    // Null tags and blank names are skipped. The remaining names are resolved through
    // PersonaTagRepository, and any that resolve to blank text are removed too, so the fallback
    // appears when nothing readable is left.
    val topicSummary = joinedOrFallback(
        values = topics.mapNotNull { it?.name?.takeIf { name -> name.isNotBlank() } }
            .map(PersonaTagRepository::getStringByName)
            .filter { it.isNotBlank() },
        fallback = stringResource(StringRes.planTopicsFallback)
    )

    // activeRoutinesSummary returns null when no routine is active or the sessions total zero or
    // less, and the elvis operator turns that null into the fallback text.
    val mindfulnessSummary = if (notificationsEnabled) {
        activeRoutinesSummary(context, routines)
            ?: stringResource(StringRes.planMindfulnessFallback)
    } else {
        stringResource(StringRes.planMindfulnessFallback)
    }

    Column(
        modifier = paddedModifier,
        horizontalAlignment = screenHorizontalAlignment
    ) {
        label(
            stringResource(StringRes.planTitle),
            stringResource(StringRes.planSubtitle)
        )

        PremiumBox(
            modifier = Modifier.fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                PlanSummaryRow(
                    icon = DrawableIds.planFocusIcon,
                    title = stringResource(StringRes.planFocusTitle),
                    value = focusSummary
                )
                PlanSummaryRow(
                    icon = DrawableIds.planTopicsIcon,
                    title = stringResource(StringRes.planTopicsTitle),
                    value = topicSummary
                )
                PlanSummaryRow(
                    icon = DrawableIds.planMindfulnessIcon,
                    title = stringResource(StringRes.planMindfulnessTitle),
                    value = mindfulnessSummary
                )
            }
        }

        // The weighted spacer takes the column's leftover height, which places the button below
        // the card at the bottom of the screen.
        Spacer(Modifier.weight(1f))

        primaryButton(
            text = stringResource(StringRes.planContinueButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                onNextButtonTapped(onContinue)
            }
        )
    }
}

@Composable
private fun PlanSummaryRow(
    icon: Int,
    title: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.Unspecified
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = title,
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.body
                )
            }
            Spacer(Modifier.height(2.dp))
            Text(
                text = value,
                modifier = Modifier.padding(start = 44.dp),
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.body
            )
        }
    }
}

/**
 * Handles the tap event for the Next button.
 */
private fun onNextButtonTapped(onClick: () -> Unit) {
    // The event is logged before the callback runs.
    AnalyticsManager.trackEvent("Onboarding Personalized Plan Pre Paywall Screen - Next Button Tapped")
    onClick()
}

/**
 * Builds a plan-preview summary string from the saved routines.
 * Uses the first active routine's start, the last active routine's end and
 * the total session count across all active routines.
 */
private fun activeRoutinesSummary(context: Context, routines: List<Routine>): String? {
    val active = routines.filter { it.isActive }
    if (active.isEmpty()) return null

    // Sessions are summed from each active routine's count.
    val totalSessions = active.sumOf { it.count }
    if (totalSessions <= 0) return null

    // The start comes from the first active routine in list order and the end from the last, so a
    // single active routine supplies both.
    val startTime = active.firstOrNull()?.startDate ?: ""
    val endTime = active.lastOrNull()?.endDate ?: ""

    val start = formatStartTime(startTime)
    // The end time also goes through formatStartTime, so only its hour is shown.
    val end = formatStartTime(endTime)

    // For example, active routines with counts 2 and 3, starting at "07:30" and ending at "21:00",
    // give a total of 5, "7 AM" and "9 PM", and use the range string. A total of 1 or an end that
    // cannot be parsed uses the single string.
    return if (totalSessions == 1 || end.isBlank()) {
        context.getString(StringRes.planRoutinesSingle, totalSessions, start)
    } else {
        context.getString(StringRes.planRoutinesRange, totalSessions, start, end)
    }
}

/**
 * This function is composable because its overflow case reads a string resource.
 */
@Composable
private fun joinedOrFallback(
    values: List<String>,
    fallback: String
): String {
    // For example, ["A", "B", "C", "D"] becomes "A, B, " followed by the moreCount text for 2.
    return when {
        values.isEmpty() -> fallback
        values.size <= 2 -> values.joinToString(", ")
        else -> values.take(2).joinToString(", ") + ", " + stringResource(StringRes.moreCount, values.size - 2)
    }
}

/**
 * Formats the hour of an "HH:mm" time as a 12-hour value with AM/PM.
 */
private fun formatStartTime(time: String): String {
    if (time.isBlank()) return ""

    val parts = time.split(":")
    if (parts.isEmpty()) return ""

    // Only the part before the first colon is parsed, so minutes are ignored. A non-numeric hour
    // yields an empty string.
    val hour24 = parts[0].toIntOrNull() ?: return ""

    // For example, 0 maps to 12 AM, 9 to 9 AM, 12 to 12 PM and 15 to 3 PM.
    val hour12 = when {
        hour24 == 0 -> 12
        hour24 in 1..12 -> hour24
        else -> hour24 - 12
    }

    val period = if (hour24 < 12) "AM" else "PM"

    // The default locale affects how the digits are written, but "AM" and "PM" stay fixed
    // literals.
    return String.format(Locale.getDefault(), "%d %s", hour12, period)
}
