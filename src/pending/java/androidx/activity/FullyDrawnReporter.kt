package androidx.activity

import java.util.concurrent.Executor

class FullyDrawnReporter(
    private val executor: Executor,
    private val reportFullyDrawn: () -> Unit
) {

    /**
     * Guards every field below.
     */
    private val lock = Any()

    // Reports fully drawn once no reporter is pending and it has not been reported yet.
    private val reportRunnable = Runnable {
        // reportFullyDrawn runs only when no reporter is pending and no report has been made yet.
        synchronized(lock) {
            runningScheduledRunnable = false
            if (reportedCounter == 0 && !reporterFullyDrawn) {
                reportFullyDrawn()
                markFullyDrawn()
            }
        }
    }

    private val reportedDraw = mutableListOf<() -> Unit>()

    private var reportedCounter: Int = 0

    private var runningScheduledRunnable: Boolean = false

    private var reporterFullyDrawn: Boolean = false

    /**
     * Indicates that Reporter has been fully drawn.
     */
    fun markFullyDrawn() {
        // Callbacks run under the lock. Clearing the list afterwards means each callback runs only
        // once.
        synchronized(lock) {
            reporterFullyDrawn = true
            reportedDraw.forEach { it() }
            reportedDraw.clear()
        }
    }

    /**
     * Checks if this drawn reporter has been fully drawn.
     */
    fun isFullyDrawnReported(): Boolean {
        synchronized(lock) {
            return reporterFullyDrawn
        }
    }
}
