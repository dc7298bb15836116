/*
 * Shows an onboarding screen that offers to pin the home-screen quote widget, then moves on
 * through onContinue once the pin outcome is known or the user declines. Tapping the install
 * button asks the launcher to pin the widget and gives it a broadcast PendingIntent. Setting
 * pinRequested then causes a receiver to be registered for that broadcast. On arrival, the
 * receiver stores configs for new widget IDs, asks for a refresh, marks success and continues. A
 * lifecycle observer covers a return to the screen with no broadcast, advancing after a short
 * delay unless success arrived meanwhile. Both flags are Compose state shared by the receiver, the
 * observer and the delayed task.
 */
package app.onboarding3

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.abtest.PaywallAnalytics
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.resources.StringIds
import app.transition.BaseActivity
import app.utils.PendingIntentFlags
import app.view.components.TrackScreenViewed
import app.view.components.primaryButton
import app.view.components.secondaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.WidgetManager
import com.velmerel.view.widget.QuotesWidgetBase

@Composable
fun OnboardingWordOfDayWidgetScreen(onContinue: () -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Walks the ContextWrapper chain until a BaseActivity is found, because the receiver is
    // registered on that activity. A context chain without one throws during composition.
    val activity = run {
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        throw IllegalStateException("No activity found")
    }
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    // Read once and remembered. When it is false, the install button skips pinning and continues
    // immediately.
    val isPinSupported = remember { appWidgetManager.isRequestPinAppWidgetSupported }

    val pinRequested = remember { mutableStateOf(false) }
    val pinSucceeded = remember { mutableStateOf(false) }

    // Keyed on pinRequested, so the receiver exists only while a request is outstanding. Setting
    // the flag back to false disposes this effect, which unregisters the receiver.
    DisposableEffect(pinRequested.value, activity) {
        if (!pinRequested.value) {
            return@DisposableEffect NoOpDisposable()
        }

        val receiver = PinnedWidgetReceiver(
            pinSucceeded, pinRequested, onContinue, appWidgetManager, context
        )
        val filter = IntentFilter(ACTION_PIN_RESULT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a dynamically registered receiver must declare its export status. Not
            // exported limits it to broadcasts from this app, which matches the package set on the
            // callback intent.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            activity.registerReceiver(receiver, filter)
        }

        ReceiverDisposable(activity, receiver)
    }

    // The observer is added again whenever the owner or onContinue changes, and the disposable
    // removes the previous one.
    DisposableEffect(lifecycleOwner, onContinue) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME &&
                pinRequested.value &&
                !pinSucceeded.value
            ) {
                // Back without a pin result: wait briefly for a late broadcast, then advance
                Handler(Looper.getMainLooper()).postDelayed({
                    // Checked again inside the task because the receiver may have fired during the
                    // 400 ms wait. Without this check, onContinue could run twice for a single
                    // tap.
                    if (!pinSucceeded.value) {
                        pinRequested.value = false
                        onContinue()
                    }
                }, 400L)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    TrackScreenViewed(
        action = "Onboarding Word of Day Widget Screen - Viewed",
        params = PaywallAnalytics.buildEventParams(
            creative = "Word of the Day"
        )
    )

    val appeared = rememberOnboardingAppeared()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = paddedModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = onboardingHorizontalAlignment
        ) {
            AnimatedOnboardingHeader(
                appeared,
                "Get the word of the day on your home screen",
                "",
                3
            )

            // The weighted spacer takes the free height, which pushes the illustration and buttons
            // toward the bottom of the column.
            Spacer(Modifier.weight(1f))

            val illusModifier = Modifier.fillMaxWidth().onboardingIllustrationReveal(appeared)
            Image(
                painter = painterResource(StringIds.widgetPreview),
                contentDescription = null,
                modifier = illusModifier
            )

            Spacer(Modifier.height(24.dp))

            val primaryModifier = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, 2, 3)
            primaryButton(
                text = "Install widget",
                modifier = primaryModifier
            ) {
                AnalyticsManager.registerAction(
                    action = "Onboarding Word of Day Widget Screen - Install Button Tapped",
                    params = PaywallAnalytics.buildEventParams(
                        creative = "Word of the Day"
                    )
                )

                if (isPinSupported) {
                    val callbackIntent = Intent(ACTION_PIN_RESULT).apply {
                        setPackage(context.packageName)
                    }
                    // Uses request code 0 and FLAG_UPDATE_CURRENT, passed through
                    // PendingIntentFlags.compatFlags. Repeated taps therefore resolve to the same
                    // PendingIntent rather than stacking new ones.
                    val callback = PendingIntent.getBroadcast(
                        context, 0, callbackIntent,
                        PendingIntentFlags.compatFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                    val provider = ComponentName(context, QuotesWidgetBase::class.java)
                    // The callback is sent only when the launcher actually creates the widget. If
                    // the user cancels the pin dialog, no broadcast arrives and the resume
                    // observer handles advancing.
                    appWidgetManager.requestPinAppWidget(provider, null, callback)
                    // Set after the request so the effect keyed on this flag registers the
                    // receiver on the next recomposition.
                    pinRequested.value = true
                } else {
                    onContinue()
                }
            }

            val secondaryModifier = Modifier.fillMaxWidth().onboardingCascadeIn(appeared, 2, 3)
            secondaryButton(
                text = "Remind me later",
                modifier = secondaryModifier
            ) {
                AnalyticsManager.registerAction(
                    action = "Onboarding Word of Day Widget Screen - Dismissed Button Tapped",
                    params = PaywallAnalytics.buildEventParams(
                        creative = "Word of the Day"
                    )
                )
                onContinue()
            }
        }
    }
}

// Stores configs for newly pinned widgets and asks the provider to refresh all of them
private fun updateWidgets(manager: AppWidgetManager, context: Context) {
    // Collects every widget ID currently bound to QuotesWidgetBase. If there are none, nothing is
    // saved or refreshed.
    val appWidgetIds = manager.getAppWidgetIds(ComponentName(context, QuotesWidgetBase::class.java))
    if (appWidgetIds.isEmpty()) return

    val widgets = WidgetManager.loadWidgets().toMutableList()
    // Creates configs only for IDs that have none stored. For example, with IDs [5, 9] and only 5
    // stored, one config is created for 9 and appended. The whole list is then saved once.
    val missingIds = appWidgetIds.filter { WidgetManager.findWidget(it) == null }
    if (missingIds.isNotEmpty()) {
        for (id in missingIds) {
            widgets.add(WidgetManager.createWidget(context, manager, id))
        }
        WidgetManager.saveWidgets(widgets)
    }

    // An explicit update broadcast carrying all IDs, so existing and newly pinned widgets both
    // redraw.
    val intent = Intent(context, QuotesWidgetBase::class.java)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
    context.sendBroadcast(intent)
}

/**
 * The same action string is used by the callback intent, the intent filter and the check in the
 * receiver.
 */
private const val ACTION_PIN_RESULT = "com.velmerel.action.WIDGET_PINNED_WOD_ONB"

private class NoOpDisposable : DisposableEffectResult {
    override fun dispose() {}
}

/**
 * Unregisters the receiver when the pin effect is disposed. An IllegalArgumentException, thrown if
 * the receiver is no longer registered, is caught so that disposal does not fail.
 */
private class ReceiverDisposable(
    private val activity: BaseActivity,
    private val receiver: BroadcastReceiver
) : DisposableEffectResult {
    override fun dispose() {
        try {
            activity.unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
        }
    }
}

private class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

/**
 * Holds the screen's state objects and callback so that a pin broadcast can update the UI state
 * and advance onboarding directly.
 */
private class PinnedWidgetReceiver(
    private val pinSucceeded: MutableState<Boolean>,
    private val pinRequested: MutableState<Boolean>,
    private val onContinue: () -> Unit,
    private val manager: AppWidgetManager,
    private val context: Context
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        // Any intent with a different action is ignored, leaving the flags unchanged.
        if (intent.action != ACTION_PIN_RESULT) return
        // Uses the context captured when the receiver was built, not the ctx passed to onReceive.
        updateWidgets(manager, context)
        pinSucceeded.value = true
        // Clearing pinRequested disposes the registering effect, which unregisters this receiver.
        // Because pinSucceeded is set first, a resume-delayed task that is still pending will not
        // call onContinue again.
        pinRequested.value = false
        onContinue()
    }
}
