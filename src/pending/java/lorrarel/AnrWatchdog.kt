/*
 * Polls the system every 500 ms for this app's processes flagged as not responding and saves an
 * ANR report containing a main-thread dump. A single-thread scheduler runs checkTask, which gets
 * ActivityManager through the context from g_2.l() and passes it to reportProcessErrors.
 * lastReportedMessage holds the last saved dump, so the same dump is never saved twice in a row.
 */
package lorrarel

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import com.facebook.g_2
import app.crash.CrashGuard
import crashreport.AnrReport
import crashreport.ReportUtils
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AnrWatchdog {
    /**
     * Captured once, so only error entries with this process's uid are handled.
     */
    private val processUid = Process.myUid()
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private var lastReportedMessage = ""
    private val checkTask = Runnable {
        checkProcessErrors()
    }

    private fun checkProcessErrors() {
        if (CrashGuard.isReported(AnrWatchdog::class.java)) return
        try {
            val activityManager =
                g_2.l().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Ordinary exceptions from this lookup are dropped silently, and only other throwables
            // reach CrashGuard.
            reportProcessErrors(activityManager)
        } catch (e: Exception) {
            // suppress
        } catch (e: Throwable) {
            CrashGuard.report(e, AnrWatchdog::class.java)
        }
    }

    @JvmStatic
    fun reportProcessErrors(activityManager: ActivityManager?) {
        if (CrashGuard.isReported(AnrWatchdog::class.java) || activityManager == null) return
        try {
            val processesInErrorState = activityManager.processesInErrorState
            // Returns early on null, which the platform returns when no process is in an error
            // state.
            if (processesInErrorState == null) {
                return
            }
            for (erp in processesInErrorState) {
                if (erp.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && erp.uid == processUid) {
                    // ANR detected
                    val mainThread = Looper.getMainLooper().thread
                    val threadDump = ReportUtils.threadDump(mainThread)
                    // A report needs both a dump that differs from the last saved one and a main
                    // thread that ReportUtils.isAnrThread accepts.
                    if (threadDump != lastReportedMessage && ReportUtils.isAnrThread(mainThread)) {
                        lastReportedMessage = threadDump
                        AnrReport.LorraRelFactory.create(erp.shortMsg, threadDump).save()
                    }
                }
            }
        } catch (t: Throwable) {
            CrashGuard.report(t, AnrWatchdog::class.java)
        }
    }

    /** Polls the process error state every 500 ms. */
    @JvmStatic
    fun start() {
        if (CrashGuard.isReported(AnrWatchdog::class.java)) return
        try {
            // Starts at once, and the fixed delay measures 500 ms from the end of each check, so
            // slow checks never overlap on the single thread.
            scheduler.scheduleWithFixedDelay(
                checkTask,
                0,
                500L,
                TimeUnit.MILLISECONDS
            )
        } catch (e: Throwable) {
            CrashGuard.report(e, AnrWatchdog::class.java)
        }
    }
}
