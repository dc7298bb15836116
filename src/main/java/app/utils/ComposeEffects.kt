/*
 * Watches the external images collection while a composable's lifecycle is resumed, reports new
 * changes through a callback, and derives a premium flag from several sources. ScreenShootEffect
 * registers a ScreenShootObserver on resume and removes it on pause or disposal, and the observer
 * drops consecutive notifications for the same URI. premiumAsState lets the environment state
 * decide outright when it is Yes or No, and otherwise ORs the stored flow, the Supabase flag and
 * an active sale.
 */
package app.utils

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.velmerel.managers.AppSettings
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.PremiumIntents
import com.velmerel.managers.TriState

@Composable
fun ScreenShootEffect(
    key: Any,
    onScreenShootCaptured: (String) -> Unit,
) {
    val context = LocalContext.current

    // Handler and resolver are kept across recompositions and rebuilt only when key changes, which
    // also restarts the resume effect below.
    val handler =
        remember(key) {
            Handler(context.mainLooper)
        }
    val resolver =
        remember(key) {
            context.contentResolver
        }

    // A fresh observer is made on every resume, so its last-seen URI starts empty each time;
    // unregistering on pause stops callbacks while the screen is not shown.
    LifecycleResumeEffect(key) {
        val observer = ScreenShootObserver(handler, onScreenShootCaptured)
        resolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            observer,
        )
        onPauseOrDispose {
            resolver.unregisterContentObserver(observer)
        }
    }
}

@Composable
fun premiumAsState(): State<Boolean> {
    val environmentState = EnvironmentManager.getEnvironmentState()
    val premiumFromState by AppSettings.premiumFlowState.collectAsState()
    val premiumFromSupabase = AppSettings.isPremiumSupabase
    val isPremiumFromSales = PremiumIntents.isSaleActive()

    val premium =
        when (environmentState) {
            TriState.Yes -> true
            TriState.No -> false
            // Any single source suffices: a false stored flag with an active sale still yields
            // true.
            TriState.Default -> {
                premiumFromState || premiumFromSupabase || isPremiumFromSales
            }
        }
    // The returned State object stays the same across recompositions while its value tracks the
    // latest computed premium.
    return rememberUpdatedState(premium)
}

private class ScreenShootObserver(
    handler: Handler,
    private val onScreenShootCaptured: (String) -> Unit,
) : ContentObserver(handler) {
    private var lastUri: String? = null

    override fun onChange(
        selfChange: Boolean,
        uri: Uri?,
    ) {
        // A null uri becomes the text "null", so repeated null notifications are dropped after the
        // first as well.
        val uriString = uri.toString()

        // Ignore repeated notifications for the same URI
        if (uriString == lastUri) return

        // Only the previous URI is kept, so a sequence A, B, A reports three times.
        lastUri = uriString

        logDebug("ScreenShootEffect", "onChange() called with: selfChange = $selfChange, uri = $uri")
        onScreenShootCaptured("Screenshoot")
        super.onChange(selfChange, uri)
    }
}
