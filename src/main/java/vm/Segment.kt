package vm

/**
 * One segment of a SegmentedProgressBar. While it animates, each read of [percent] advances it by
 * one step (the bar reads it once per tick, 100 ticks per segment); entering ANIMATED fills it and
 * entering IDLE empties it.
 */
class Segment {

    private var progress: Int = 0

    var state: State = State.IDLE
        set(value) {
            progress = when (value) {
                State.ANIMATED -> 100
                State.IDLE -> 0
                State.ANIMATING -> progress
            }
            field = value
        }

    /** The current progress in percent, stepping one tick forward on every read. */
    val percent: Int
        get() = progress++

    /** How much of the segment is filled, from 0 to 1. */
    val progressFraction: Float
        get() = progress.coerceIn(0, 100) / 100f

    enum class State { ANIMATED, ANIMATING, IDLE }
}
