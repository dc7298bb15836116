/*
 * Shows an onboarding screen that offers to pin the quotes home-screen widget, then moves on
 * through `onContinue`. Tapping "Try it" asks the launcher to pin the widget with a broadcast
 * `PendingIntent` as the success callback and sets `pinned`. While `pinned` is true, a receiver
 * registered on the activity waits for that broadcast. When it arrives, the receiver syncs and
 * refreshes the widgets and continues. A lifecycle observer continues anyway if the screen resumes
 * and no callback arrives within 400 ms. `updateQuotesWidgets` records widget IDs that
 * `WidgetManager` does not know yet, then broadcasts an update for every placed widget.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.transition.BaseActivity
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.managers.Analytics
import com.velmerel.managers.WidgetManager
import com.velmerel.view.widget.QuotesWidget
import app.view.components.PrimaryButton
import app.view.components.SecondaryButton
import app.view.components.TrackScreenViewed
import app.onboarding.OnboardingContentModifier
import app.onboarding.OnboardingHorizontalAlignment
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentAnimation
import app.onboarding.primaryButtonAnimation
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.secondaryButtonAnimation
import app.abtest.PaywallAnalytics
import resources.R
import app.utils.pendingIntentFlags

/**
 * One action string is shared by the callback intent given to the launcher and by the receiver's
 * filter, so the two must stay identical.
 */
private const val WIDGET_PINNED_ACTION = "com.velmerel.action.WIDGET_PINNED"

/**
 * `onContinue` can be reached from the pin receiver, the delayed resume check, the no-pin-support
 * path or the Later button, while `onTryWidget` runs only from the Try it button.
 */
@Composable
fun OnboardingWidgetScreen(
    onContinue: () -> Unit,
    onTryWidget: () -> Unit,
) {
    val context = LocalContext.current
    // Walk up the wrapped contexts until the hosting activity is found.
    var activityContext: Context = context
    // The loop ends either at a `BaseActivity` or by throwing once it reaches a context that wraps
    // nothing, so the receiver below is always registered on the hosting activity.
    while (activityContext !is BaseActivity) {
        if (activityContext !is ContextWrapper) throw IllegalStateException("No activity found")
        activityContext = activityContext.baseContext
    }
    val activity: BaseActivity = activityContext
    val lifecycleOwner = LocalLifecycleOwner.current
    // Both the manager and the pin-support check are kept in `remember`, so they are computed once
    // and not on every recomposition.
    val appWidgetManager = remember { AppWidgetManager.getInstance(context) }
    val supportPinWidget = remember {
        appWidgetManager.isRequestPinAppWidgetSupported
    }
    // This flag is true only while a pin request is pending, and it is the key that turns the
    // receiver effect on and off.
    val pinned = remember {
        mutableStateOf(false)
    }

    // This flag is set when the pin callback arrives, so the delayed resume check does not call
    // `onContinue` a second time; nothing here resets it to false.
    val pinnedCheckTriggered = remember {
        mutableStateOf(false)
    }

    // The effect restarts whenever `pinned` changes. When it is false, no receiver exists and
    // `dispose` does nothing; when it flips back to false, the previous run's `dispose`
    // unregisters the receiver.
    DisposableEffect(pinned.value, activity) {
        if (!pinned.value) {
            return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() = Unit
            }
        }

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverContext: android.content.Context, intent: Intent) {
                if (intent.action != WIDGET_PINNED_ACTION) return

                // `pinnedCheckTriggered` is set before `pinned` is cleared, so a fallback already
                // scheduled by the resume observer finds it true and skips its own `onContinue`.
                appWidgetManager.updateQuotesWidgets(context)
                pinnedCheckTriggered.value = true
                pinned.value = false
                onContinue()
            }
        }

        val intentFilter = IntentFilter(WIDGET_PINNED_ACTION)

        // A `PendingIntent` is sent with the creating app's identity and the intent is limited to
        // this package, so a non-exported receiver still gets the launcher's callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            activity.registerReceiver(receiver, intentFilter)
        }

        object : DisposableEffectResult {
            override fun dispose() {
                // `dispose` can run after the receiver is already gone, and the exception from
                // unregistering twice is swallowed.
                try {
                    activity.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    // The receiver is not registered anymore.
                }
            }
        }
    }

    DisposableEffect(lifecycleOwner, onContinue) {
        // Example: tapping Try it sets `pinned`, and the launcher's dialog pauses the activity. On
        // `ON_RESUME` with no callback yet, a 400 ms check is posted. A callback inside that
        // window sets the trigger flag and the check does nothing; otherwise the check continues.
        val observer = LifecycleEventObserver { _, event ->
            if (
                event == Lifecycle.Event.ON_RESUME &&
                pinned.value &&
                !pinnedCheckTriggered.value
            ) {
                // Continue if no pin callback has arrived shortly after returning to the screen.
                Handler(Looper.getMainLooper()).postDelayed({
                    // The flag is read again when the delay fires, because the callback may land
                    // during those 400 ms.
                    if (!pinnedCheckTriggered.value) {
                        pinned.value = false
                        onContinue()
                    }
                }, 400)
            }
        }

        // The observer stays attached until the owner or `onContinue` changes, and is then removed
        // in `dispose`.
        lifecycleOwner.lifecycle.addObserver(observer)

        object : DisposableEffectResult {
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
    TrackScreenViewed("Onboarding - Widget")
    if (listOf("vocabulary", "silbo").contains("facts")) {
        TrackScreenViewed("Onboarding Word of Day Widget Screen - Viewed", PaywallAnalytics.buildEventParams("Generic"))
    }

    // This flag drives the entrance animations of the header, the animation and both buttons.
    val isScreenAppeared = rememberOnboardingAppeared()

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = OnboardingContentModifier,
            horizontalAlignment = OnboardingHorizontalAlignment,
            verticalArrangement = Arrangement.Top,
        ) {
            // The highlighted part of the title is a format string that gets another string
            // resource as its argument.
            AnimatedOnboardingHeader(
                isScreenAppeared,
                stringResource(R.string.onboarding_widget_title),
                stringResource(
                    R.string.onboarding_widget_title_highlighted,
                    stringResource(R.string.general_simply)
                ),
                3,
            )

            val composition by rememberLottieComposition(
                spec = LottieCompositionSpec.RawRes(R.raw.onboarding_widget)
            )
            // The text layer named "widget" in the animation is replaced with the localized
            // preview text.
            val dynamicProperties = rememberLottieDynamicProperties(
                rememberLottieDynamicProperty(
                    LottieProperty.TEXT,
                    stringResource(R.string.onboarding_widget_preview_text),
                    "widget",
                )
            )
            // With `iterations = 1`, the animation plays once and then holds on its last frame.
            val progress by animateLottieCompositionAsState(
                composition = composition,
                iterations = 1,
            )

            // The font is loaded once under the name that the animation's text layer uses; `!!`
            // throws if the font resource can't be loaded.
            val typeFaces = remember {
                mapOf(
                    "Olyford-Medium" to ResourcesCompat.getFont(
                        context,
                        R.font.olyford_medium
                    )!!,
                )
            }

            // `weight(1f)` lets the animation take the height left over between the header and the
            // buttons.
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier
                    .weight(1f)
                    .contentAnimation(isScreenAppeared),
                dynamicProperties = dynamicProperties,
                fontMap = typeFaces
            )

            Spacer(modifier = Modifier.height(24.dp))

            PrimaryButton(
                text = stringResource(R.string.general_try_it),
                modifier = Modifier
                    .fillMaxWidth()
                    .primaryButtonAnimation(isScreenAppeared, 2, 3),
                onClick = {
                    Analytics.trackScreenEvent("Onboarding Widget Screen - Try it Button Tapped")
                    if (listOf("vocabulary", "silbo").contains("facts")) {
                        Analytics.registerAction(
                            "Onboarding Word of Day Widget Screen - Install Button Tapped",
                            PaywallAnalytics.buildEventParams("Generic")
                        )
                    }
                    onTryWidget()
                    if (supportPinWidget) {
                        // Request code 0 with `FLAG_UPDATE_CURRENT` means repeated taps reuse one
                        // matching `PendingIntent` rather than creating new ones.
                        val successCallback = PendingIntent.getBroadcast(
                            context,
                            0,
                            Intent(WIDGET_PINNED_ACTION).setPackage(context.packageName),
                            pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                        )

                        // The launcher shows its own confirmation, and it sends `successCallback`
                        // only if the widget is actually pinned.
                        appWidgetManager.requestPinAppWidget(
                            ComponentName(
                                context,
                                QuotesWidget::class.java
                            ),
                            null,
                            successCallback
                        )
                        // Setting the flag after the request activates the receiver effect on the
                        // next composition.
                        pinned.value = true
                    } else {
                        // Launchers that can't pin widgets skip the request and go straight on.
                        onContinue()
                    }
                }
            )

            SecondaryButton(
                text = stringResource(R.string.general_later),
                modifier = Modifier
                    .fillMaxWidth()
                    .secondaryButtonAnimation(isScreenAppeared, 2, 3),
                onClick = {
                    Analytics.trackScreenEvent("Onboarding Widget Screen - Later Button Tapped")
                    if (listOf("vocabulary", "silbo").contains("facts")) {
                        Analytics.registerAction(
                            "Onboarding Word of Day Widget Screen - Dismissed Button Tapped",
                            PaywallAnalytics.buildEventParams("Generic")
                        )
                    }
                    onContinue()
                }
            )
        }
    }
}

/**
 * Uses the receiving `AppWidgetManager` both to list the widget's placed IDs and to create
 * `WidgetManager` entries for IDs it has not recorded yet.
 */
private fun AppWidgetManager.updateQuotesWidgets(context: Context) {
    val appWidgetIds = getAppWidgetIds(ComponentName(context, QuotesWidget::class.java))
    // With no placed widgets, nothing is saved and no update is sent.
    if (appWidgetIds.isEmpty()) return

    val currentWidgets = WidgetManager.loadWidgets().toMutableList()
    // An ID counts as unsynced when `WidgetManager.findWidget` returns null for it.
    val unsyncedWidgetIds = appWidgetIds.filter { id ->
        WidgetManager.findWidget(id) == null
    }

    if (unsyncedWidgetIds.isNotEmpty()) {
        unsyncedWidgetIds.forEach { id ->
            currentWidgets += WidgetManager.createWidget(
                context,
                this,
                id,
            )
        }
        // The list is saved only when at least one widget was added.
        WidgetManager.saveWidgets(currentWidgets)
    }

    // An explicit update broadcast to the widget provider, carrying every placed ID, makes each
    // instance redraw.
    val intent = Intent(context, QuotesWidget::class.java)
    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
    context.sendBroadcast(intent)
}
