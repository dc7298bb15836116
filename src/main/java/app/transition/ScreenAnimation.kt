package app.transition

import android.app.Activity
import android.os.Build
import android.os.Bundle
import app.resources.AttrIds
import app.utils.AppConstants
import app.utils.SwipeDirection
import app.utils.finishWithTransition
import app.utils.getDefaultAnimPair
import app.utils.getDirectionalDimensions
import app.utils.logDebug

/**
 * Holds the direction read on entry so the finish animation can match it; stays None until
 * setupEnterTransition reads one.
 */
class ScreenAnimation {

    companion object

    var transitionType: SwipeDirection = SwipeDirection.None

    /* ---------- 종료(Finish) ---------- */

    fun finishWithTransition(activity: BaseActivity) {
        logDebug("ScreenAnimationCompat", "finishWithTransition() called with: transitionType = $transitionType")
        // Uses whatever transitionType holds now, so setupEnterTransition must run first for the
        // exit to match the entry.
        activity.finishWithTransition(transitionType)
    }

    /* ---------- 진입(Enter) ---------- */

    fun setupEnterTransition(activity: BaseActivity, savedInstanceState: Bundle?) {
        // Intent extras win over the saved state, even when the extras lack the key. With neither,
        // transitionType keeps its current value.
        val src = activity.intent.extras ?: savedInstanceState ?: return
        val key = AppConstants.EXTRA_TRANSITION_TYPE

        // API 33+ uses the typed lookup. Older versions cast instead, so a missing key or a value
        // of another type gives None.
        transitionType = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                src.getSerializable(key, SwipeDirection::class.java) ?: SwipeDirection.None
            else -> {
                @Suppress("DEPRECATION")
                (src.getSerializable(key) as? SwipeDirection) ?: SwipeDirection.None
            }
        }
        logDebug("ScreenAnimationCompat", "setupEnterTransition() called with: transition = $transitionType")

        val (enter, exit) = when (transitionType) {
            SwipeDirection.Vertical -> activity.getDefaultAnimPair()
            SwipeDirection.Horizontal -> activity.getDirectionalDimensions()
            SwipeDirection.None -> (AttrIds.noAnimationEnter to AttrIds.noAnimationExit)
        }

        // Android 14+(API 34)에서만 custom enter 사용. 그 전에는 아무것도 하지 않음.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Below API 34 the pair is computed but never applied.
            activity.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enter, exit)
        }
        // 그 외 버전에서는 no-op
    }
}
