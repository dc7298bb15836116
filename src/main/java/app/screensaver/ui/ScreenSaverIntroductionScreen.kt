/*
 * Shows an introduction screen that sends the user to the system Dream settings and reports back
 * once this app's screensaver is active. Tapping the activate button sets a remembered flag and
 * launches the settings activity. A lifecycle observer registered in a DisposableEffect then
 * checks, on each ON_RESUME, that the flag is set and that isScreensaverEnabled finds the setting
 * on for this package; if both hold, it calls onScreenSaverActivated. LifecycleObserverHandle
 * removes the observer when the effect is disposed. The rest lays out a layered image, two
 * numbered instructions and a button pushed to the bottom.
 */
package app.screensaver.ui

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.themes2.DefaultTheme
import app.resources.AssetResources
import app.resources.ScreenSaverString
import app.theme.AppTheme
import app.view.components.TrackScreenViewed
import app.view.components.backNavigationIcon
import app.view.components.primaryButton
import app.view.components.screenTopBar
import com.velmerel.managers.AnalyticsManager

@Composable
fun ScreenSaverIntroductionScreen(
    onNavigationClick: () -> Unit,
    onScreenSaverActivated: () -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Gates the callback so resumes before the user has tapped the button never report activation.
    // It is held with remember, so it resets to false whenever this composable leaves the
    // composition.
    val hasOpenedSettings = remember { mutableStateOf(false) }

    // Listen for ON_RESUME -> detect if screensaver is activated.
    DisposableEffect(lifecycleOwner) {
        // The observer reads hasOpenedSettings.value when each event arrives, so it sees the flag
        // as it is at that moment, not as it was when the observer was created.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && hasOpenedSettings.value && isScreensaverEnabled(context)) {
                // The flag is never cleared, so every later resume repeats this call for as long
                // as the secure setting still names this package.
                onScreenSaverActivated()
            }
        }
        // Adding an observer to an already resumed lifecycle immediately dispatches catch-up
        // events up to ON_RESUME. On first composition the flag is still false, so that replay
        // does nothing.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the effect result so that dispose removes the observer. Because the effect
        // is keyed on lifecycleOwner, a new owner disposes this registration and registers a fresh
        // one.
        LifecycleObserverHandle(lifecycleOwner, observer)
    }

    // Track the screen view
    TrackScreenViewed("Screen Saver Introduction Screen - Viewed")
    val theme = remember { DefaultTheme.getTheme() }
    Scaffold(
        topBar = {
            screenTopBar(
                title = stringResource(ScreenSaverString.Detect),
                navigationIcon = {
                    backNavigationIcon {
                        // The view is tracked before onNavigationClick runs, so the event is sent
                        // even if navigation removes this screen.
                        with(AnalyticsManager) {
                            trackScreenViewed("Screen Saver Introduction Screen")
                        }
                        onNavigationClick()
                    }
                },
                actions = {}
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddings ->
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize().padding(paddings),
        ) {
            // Example: the inner box is 290 wide and 370 tall. Its 22/52/22/12 padding leaves a
            // 246 by 306 area, so the 250 by 370 request of the inner image is clamped to that
            // area.
            val imageWidth = 290.dp
            val imageHeight = 400.dp
            val contentWidth = 250.dp
            val contentHeight = 370.dp
            // defaultMinSize makes the scrolling column at least as tall as the viewport. This
            // lets the weighted spacer push the button to the bottom when the content is short;
            // taller content just extends the column and scrolls.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .defaultMinSize(minHeight = maxHeight)
                    .padding(16.dp),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // TopCenter alignment stacks the inner box on top of the background image,
                    // with both anchored to the same top edge.
                    Box(contentAlignment = Alignment.TopCenter) {
                        Image(
                            painter = painterResource(AssetResources.DREAM_IMAGE),
                            contentDescription = "",
                            modifier = Modifier.height(imageHeight).width(imageWidth)
                        )
                        // Padding is applied before clip, so the rounded corners follow the 246 by
                        // 306 inner area rather than the full 290 width.
                        Box(
                            modifier = Modifier
                                .height(contentHeight)
                                .width(imageWidth)
                                .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                                .clip(RoundedCornerShape(24.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            // Fit scaling keeps the whole picture visible inside the clamped area
                            // without cropping it.
                            Image(
                                painter = painterResource(AssetResources.VIDEOS_IMAGE),
                                contentDescription = "",
                                contentScale = ContentScale.Fit,
                                modifier = Modifier.height(contentHeight).width(contentWidth)
                            )
                        }
                    }
                }
                Spacer(Modifier.height(8.dp))
                Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(ScreenSaverString.DetailOne),
                        modifier = Modifier.fillMaxWidth(),
                        style = AppTheme.typography.headline,
                        color = AppTheme.colorScheme.textPrimary,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.height(16.dp))
                    // The number sits in its own Text and the instruction takes the remaining
                    // width, so wrapped lines stay indented past "1. ".
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "1. ",
                            style = AppTheme.typography.body,
                            color = AppTheme.colorScheme.textSecondary
                        )
                        Text(
                            text = stringResource(ScreenSaverString.DetailTwo),
                            modifier = Modifier.weight(1f),
                            style = AppTheme.typography.body,
                            color = AppTheme.colorScheme.textSecondary
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "2. ",
                            style = AppTheme.typography.body,
                            color = AppTheme.colorScheme.textSecondary
                        )
                        Text(
                            text = stringResource(ScreenSaverString.DetailThree),
                            modifier = Modifier.weight(1f),
                            style = AppTheme.typography.body,
                            color = AppTheme.colorScheme.textSecondary
                        )
                    }
                    Spacer(Modifier.height(30.dp))
                }
                // Takes whatever height is left above the button within the minimum height. When
                // the content already fills the viewport, it takes none.
                Spacer(Modifier.weight(1f))
                // The flag is set before the settings activity starts, so the ON_RESUME that
                // follows the user's return passes the check.
                primaryButton(
                    text = stringResource(ScreenSaverString.ActivateBtn),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.trackAction("Screen Saver Introduction Screen - Activate Tapped")
                        hasOpenedSettings.value = true
                        val intent = Intent(Settings.ACTION_DREAM_SETTINGS)
                        context.startActivity(intent)
                    }
                )
            }
        }
    }
}

/**
 * Checks whether this app's Dream (Screensaver) service
 * is both enabled and set as the active screensaver.
 */
private fun isScreensaverEnabled(context: Context): Boolean {
    return try {
        // A missing setting falls back to 0 and counts as disabled.
        val enabled = Settings.Secure.getInt(context.contentResolver, "screensaver_enabled", 0) == 1
        // This may be null when no component is stored. The safe call then yields null, and null
        // == true is false.
        val current = Settings.Secure.getString(context.contentResolver, "screensaver_components")
        // This is a substring test, so any stored component text containing this package name
        // counts as active.
        enabled && current?.contains(context.packageName) == true
    } catch (_: Exception) {
        false
    }
}
