/*
 * Shows the in-app update UI for the gate state that InAppUpdateManager publishes, but only while
 * the host is resumed. A Blocked gate shows a dialog with no update action. A Force gate offers an
 * immediate update, and a Soft gate offers a flexible one when soft updates are enabled. The
 * ready-to-install sheet appears only when no gate applies. Every callback routes back into
 * InAppUpdateManager, which records views and dismissals and starts updates through the supplied
 * launcher.
 */
package app.update

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.google.android.play.core.install.model.AppUpdateType
import app.update2.GateState
import app.update2.InAppUpdateManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

@Composable
fun UpdateGateHost(
    activity: Activity,
    isResumed: State<Boolean>,
    updateLauncher: ActivityResultLauncher<IntentSenderRequest>,
    softUpdatesEnabled: Boolean = true,
) {
    // Returning before the flows are collected shows nothing and tracks no view while paused;
    // reading isResumed.value here recomposes this function when the activity resumes.
    if (!isResumed.value) return

    // Both flows are collected as Compose state, so any change in gate or readiness recomposes and
    // swaps the UI shown.
    val gate by InAppUpdateManager.policyGate.collectAsState()
    val updateReady by InAppUpdateManager.updateReadyFlow.collectAsState()
    when (gate) {
        GateState.Blocked -> AppBlockedDialog(
            onViewed = { InAppUpdateManager.trackAppBlockedViewed() },
        )
        GateState.Force -> ForceUpdateDialog(
            onUpgrade = {
                InAppUpdateManager.startUpdate(
                    activity,
                    updateLauncher,
                    AppUpdateType.IMMEDIATE,
                )
            },
            onViewed = { InAppUpdateManager.trackUpdateRequiredViewed() },
        )
        GateState.Soft -> {
            // With soft updates disabled, a Soft gate shows nothing at all, and the update-ready
            // sheet below stays hidden too, because gate is not None.
            if (softUpdatesEnabled) {
                SoftUpdateBottomSheet(
                    onUpdate = {
                        InAppUpdateManager.startUpdate(
                            activity,
                            updateLauncher,
                            AppUpdateType.FLEXIBLE,
                        )
                    },
                    onDismiss = { InAppUpdateManager.dismissRecommendedSheet() },
                    onViewed = { InAppUpdateManager.onRecommendedViewed() },
                )
            }
        }
        GateState.None -> Unit
    }

    // Update ready: bottom sheet, shown only while no gate is active
    if (updateReady && gate == GateState.None) {
        UpdateReadyBottomSheet(
            onComplete = {
                InAppUpdateManager.dismissUpdateReady()
            },
            onDismiss = {
                InAppUpdateManager.dismissUpdateReady()
            },
        )
    }
}
