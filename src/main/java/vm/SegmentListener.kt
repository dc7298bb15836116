package vm

/** Told when a SegmentedProgressBar moves to another segment and when the last one completes. */
interface SegmentListener {
    fun onSegmentChanged(oldSegmentIndex: Int, newSegmentIndex: Int)

    fun onSegmentsFinished()
}
