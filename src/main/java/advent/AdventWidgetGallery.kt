/*
 * Adds advent widget cards to a lazy list when the experiment flag is on, one item per config in
 * widgets. Each item shows nothing when the calendar is unavailable. Otherwise it shows whether
 * any instance of its widget is placed, re-checked on every resume. A tap logs an analytics event
 * and, when no instance exists, asks the launcher to pin one.
 */
package advent

import advent.widget.AdventCalendarWidget
import advent.widget.AdventVerseWidget
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.resources.StringRes
import app.view.components.adventWidgetGalleryCard
import com.velmerel.advent.AdventCalendarRepository
import com.velmerel.managers.AnalyticsManager

/**
 * Preview names are resolved to drawables at runtime, and order holds the card's title string
 * resource.
 */
internal val widgets = listOf(
    AdventPreviewConfig(
        provider = AdventCalendarWidget::class.java,
        order = StringRes.adventCalendarTitle,
        preview = "widget_advent_calendar_preview",
        analyticsType = "adventCalendar"
    ),
    AdventPreviewConfig(
        provider = AdventVerseWidget::class.java,
        order = StringRes.adventVerseTitle,
        preview = "widget_advent_verse_preview",
        analyticsType = "adventVerse"
    )
)

@Composable
internal fun AdventWidgetGalleryItem(config: AdventPreviewConfig) {
    val context = LocalContext.current
    // Availability is read once while this item stays composed, and the early return composes
    // nothing for it.
    val isAvailable = remember { AdventCalendarRepository.isAvailable() }
    if (!isAvailable) return

    // Seeded once from AppWidgetManager, this value would go stale if the user adds or removes a
    // widget outside the app, so the resume effect below refreshes it.
    var isWidgetInstalled by remember { mutableStateOf(context.hasWidgetInstances(config)) }

    // Re-check the installed state whenever the screen resumes
    LifecycleResumeEffect(config) {
        isWidgetInstalled = context.hasWidgetInstances(config)
        // There is nothing to undo on pause, because the effect only refreshes state.
        onPauseOrDispose { }
    }

    val preview = remember {
        // getIdentifier returns 0 when no drawable has that name.
        context.resources.getIdentifier(
            config.preview,
            "drawable",
            context.packageName
        )
    }

    adventWidgetGalleryCard(
        title = stringResource(config.order),
        preview = preview,
        isInstalled = isWidgetInstalled,
        onClick = {
            AnalyticsManager.registerAction(
                "Widgets Screen - Widget Card Button Tapped",
                mapOf(
                    "Type" to config.analyticsType,
                    "Status" to if (isWidgetInstalled) "Installed" else "Install"
                )
            )

            if (!isWidgetInstalled) {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Pinning is requested only when the launcher supports it; otherwise the tap only
                // logs the event.
                if (appWidgetManager.isRequestPinAppWidgetSupported) {
                    // With no extras and no callback there is no confirmation, and the installed
                    // flag changes only on the next resume.
                    appWidgetManager.requestPinAppWidget(
                        ComponentName(context, config.provider),
                        null,
                        null
                    )
                }
            }
        }
    )
}

fun LazyListScope.addGalleryItems() {
    if (!AdventCalendarRepository.isExperimentEnabled()) return

    // Indices map straight into widgets, so cards render in declaration order.
    items(widgets.size) {
        AdventWidgetGalleryItem(widgets[it])
    }
}

/**
 * True when at least one instance of config.provider is placed, whatever the count.
 */
private fun Context.hasWidgetInstances(config: AdventPreviewConfig): Boolean {
    val appWidgetManager = AppWidgetManager.getInstance(this)
    val ids = appWidgetManager.getAppWidgetIds(ComponentName(this, config.provider))
    return ids.isNotEmpty()
}
