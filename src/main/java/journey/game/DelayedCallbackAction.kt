/*
 * Suspends 200 ms, then fires the helper's medium tap vibration.
 */
package journey.game

import app.journey.VibrationHelper
import kotlinx.coroutines.delay

private suspend fun DelayedCallbackAction(vibrationHelper: VibrationHelper) {
    delay(200)
    vibrationHelper.tapMedium()
}
