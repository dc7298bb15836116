/*
 * Tracks progress toward a goal and holds back new steps so they can arrive as an animated pill.
 * onGoalUpdated buffers increases in pendingSteps while tracking is active, so the displayed
 * progress lags the real value. tryRecordHit publishes a flight from the next segment toward the
 * current one. completeHit with that flight's id releases the buffered steps, and scheduleReset
 * releases them after 1500 ms if no flight lands. Crossing targetSteps fires haptics, a
 * celebration event and onGoalCompleted after delays, then suppresses tracking. Both segment
 * coordinates come from the layout through the setters before any hit can be recorded.
 */
package io

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.center
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import com.velmerel.managers.HapticsManager
import goals.Goal
import home.GoalPillCelebrationSpec
import home.GoalPillFlightSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Values the UI reads live in Compose snapshot state so readers recompose, while the plain vars
 * below are internal bookkeeping and are not observable.
 */
class Mechanic(
    private val scope: CoroutineScope,
    private val onHaptic: (HapticsManager.Style) -> Unit,
    private val onGoalCompleted: () -> Unit
) {
    private val _isEnabled = mutableStateOf(false)
    val isEnabled: Boolean by _isEnabled

    private val _currentEvent = mutableStateOf<GoalPillCelebrationSpec?>(null)
    val currentEvent: GoalPillCelebrationSpec? by _currentEvent

    private val _isInProgress = mutableStateOf(false)
    val isInProgress: Boolean by _isInProgress

    private val _progress = mutableIntStateOf(0)
    val progress: Int by _progress

    private val _currentHit = mutableStateOf<GoalPillFlightSpec?>(null)
    val currentHit: GoalPillFlightSpec? by _currentHit

    private val _streak = mutableIntStateOf(0)
    val streak: Int by _streak

    /**
     * Replaced by goal.total on the first onGoalUpdated.
     */
    private val _targetSteps = mutableIntStateOf(5)
    val targetSteps: Int by _targetSteps
    
    private val _isCelebrating = mutableStateOf(false)
    val isCelebrating: Boolean by _isCelebrating

    private var nextSegment: LayoutCoordinates? = null
    fun setNextSegment(segment: LayoutCoordinates?) {
        nextSegment = segment
    }

    private var currentSegment: LayoutCoordinates? = null
    fun setCurrentSegment(segment: LayoutCoordinates?) {
        currentSegment = segment
    }
    
    fun clearCurrentHit() {
        _currentHit.value = null
    }

    /**
     * Set to true once the goal is complete, either at initialization or after crossing the
     * target; while set, updates are ignored and no hits are recorded.
     */
    private var suppressed = false
    private var initialized = false
    private var sequenceCount = 0
    private var hitCount = 0
    private var pendingJob: Job? = null
    
    // Goal steps already received but not yet shown in the displayed progress
    private var pendingSteps = 0
    /**
     * Last raw goal.progress received; the displayed progress is this value minus pendingSteps.
     */
    private var lastGoalValue = 0

    private val isTrackingActive: Boolean
        get() = isEnabled && !suppressed

    /**
     * Null when no segment is set or it is detached from the layout.
     */
    private val nextSegmentInfo: Rect?
        get() = nextSegment?.takeIf { it.isAttached }?.let { it.boundsInRoot() }

    private val currentPosition: Offset?
        get() = currentSegment?.takeIf { it.isAttached }?.let { it.boundsInRoot() }?.let { info ->
            info.topLeft
        }

    fun tryRecordHit(hitPosition: Offset?, segmentLength: Float): Boolean {
        // Hits are only recorded while celebrating, which is true only when the goal was
        // incomplete at initialization.
        if (!isTrackingActive || !_isCelebrating.value) return false
        val info = nextSegmentInfo ?: return false
        
        // size.center is half the width and height. For a next segment at (10,20) sized 40x8 with
        // no hitPosition, the start is (30,24).
        val startCenter = (hitPosition ?: info.topLeft) + info.size.center
        
        val current = currentPosition
        val startPosition = if (current != null) {
            current
        } else {
            val tx = info.topLeft.x
            val ty = info.top + segmentLength
            Offset(tx, ty)
        }
        
        val endCenter = startPosition + info.size.center
        
        _currentHit.value = GoalPillFlightSpec(
            id = ++hitCount,
            start = startCenter,
            target = endCenter
        )
        return true
    }

    fun completeHit(flightId: Int) {
        val hit = _currentHit.value ?: return
        // A stale id from an earlier flight cannot clear a newer one.
        if (hit.id != flightId) return
        _currentHit.value = null
        if (pendingSteps <= 0) return
        // All buffered steps are released at once, and the streak counts only landings that
        // carried steps.
        pendingSteps = 0
        _streak.intValue += 1
        applyProgress(triggerBounce = true)
    }

    fun onGoalUpdated(goal: Goal) {
        // The first update only seeds state, so existing progress is never animated.
        if (!initialized) {
            lastGoalValue = goal.progress
            _progress.intValue = goal.progress
            _targetSteps.intValue = goal.total
            suppressed = goal.isComplete()
            _isCelebrating.value = !suppressed
            initialized = true
            return
        }
        
        if (suppressed) return
        val delta = goal.progress - lastGoalValue
        lastGoalValue = goal.progress
        if (delta < 0) {
            // A decrease first cancels buffered steps: pending 1 with delta -3 gives 0, and the
            // display drops to the new value.
            pendingSteps = (pendingSteps + delta).coerceAtLeast(0)
            applyProgress(triggerBounce = false)
        } else if (delta > 0) {
            if (isTrackingActive) {
                pendingSteps += delta
                scheduleReset()
            } else applyProgress(triggerBounce = false)
        }
    }

    fun setEnabled(enabled: Boolean) {
        _isEnabled.value = enabled
    }

    private fun scheduleReset() {
        // Each increase restarts the timer, so a burst stays hidden until 1.5 s after its last
        // step unless a flight lands first.
        pendingJob?.cancel()
        pendingJob = scope.launch {
            delay(1500)
            if (pendingSteps > 0) {
                pendingSteps = 0
                applyProgress(triggerBounce = false)
            }
        }
    }

    private fun applyProgress(triggerBounce: Boolean) {
        // For example, lastGoalValue 7 with 2 pending shows 5.
        val displayed = (lastGoalValue - pendingSteps).coerceAtLeast(0)
        if (displayed == _progress.intValue) return
        // True only on the move from below the target to at or above it.
        val crossedThreshold = displayed >= _targetSteps.intValue && _progress.intValue < _targetSteps.intValue
        _progress.intValue = displayed
        
        if (crossedThreshold) {
            if (isTrackingActive) {
                onHaptic(HapticsManager.Style.Success)
                val startPos = currentPosition
                val endInfo = nextSegmentInfo
                if (startPos != null && endInfo != null) {
                    val center = startPos + endInfo.size.center
                    val spec = GoalPillCelebrationSpec(++sequenceCount, center)
                    _currentEvent.value = spec
                    scope.launch {
                        delay(1000)
                        // Cleared after 1 s unless a later event with a different center has
                        // replaced it.
                        if (_currentEvent.value?.center == spec.center) _currentEvent.value = null
                    }
                }
                // Suppression starts at 180 ms, which stops new hits, and celebrating ends at 780
                // ms.
                scope.launch {
                    delay(180)
                    suppressed = true
                    _isInProgress.value = true
                    delay(600)
                    _isCelebrating.value = false
                }
                scope.launch { delay(500); onGoalCompleted() }
            } else {
                // With tracking inactive, no haptic or event is fired, and suppression waits 1 s.
                scope.launch { delay(500); onGoalCompleted() }
                scope.launch { delay(1000); suppressed = true; _isCelebrating.value = false }
            }
        } else if (triggerBounce) onHaptic(HapticsManager.Style.Landing)
    }
}
