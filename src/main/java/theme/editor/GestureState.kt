/*
 * Holds Compose snapshot state for zoom, rotation and pan. applyGesture folds each incremental
 * gesture into that state and records when it did, so elapsedSince can measure time since the last
 * applied gesture.
 */
package theme.editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class GestureState(
    zoom: Float = 1f,
    rotation: Float = 0f,
    panX: Float = 0f,
    panY: Float = 0f,
) {
    var zoom by mutableFloatStateOf(zoom)
        private set

    var panX by mutableFloatStateOf(panX)
        private set

    var panY by mutableFloatStateOf(panY)
        private set

    var rotation by mutableFloatStateOf(rotation)
        private set

    var isGesturing by mutableStateOf(false)

    var lastGestureTime by mutableLongStateOf(0L)
        private set

    /**
     * Milliseconds since the last applied gesture; before any gesture, it is measured from time
     * zero.
     */
    fun elapsedSince(now: Long = System.currentTimeMillis()): Long = now - lastGestureTime

    fun applyGesture(
        gestureZoom: Float,
        gesturePan: Long,
        gestureRot: Float,
    ) {
        // While isGesturing is true, the gesture is dropped entirely and the timestamp stays
        // unchanged.
        if (isGesturing) return
        lastGestureTime = System.currentTimeMillis()
        // Scale multiplies and is clamped: 4.0 × 1.5 = 6.0 becomes 5.0, and a product of 0.4
        // becomes 0.5.
        zoom = (zoom * gestureZoom).coerceIn(0.5f, 5.0f)
        // Rotation accumulates without wrapping or clamping.
        rotation += gestureRot
        // The pan offset is packed as two float bit patterns: x in the high 32 bits, y in the low 32 bits
        val newX = Float.fromBits((gesturePan shr 32).toInt())
        val newY = Float.fromBits((gesturePan and 0xFFFFFFFFL).toInt())
        // Pan deltas are added without any bounds.
        panX += newX
        panY += newY
    }
}
