/*
 * Starts ANR monitoring once per process and uploads saved ANR reports. init sends pending reports
 * when g_2.p() returns true, then starts AnrWatchdog polling. sendReports loads report files,
 * keeps the valid ones, sorts them and posts up to five in one request, and the response callback
 * deletes reports when the server signals success. Each method returns early when
 * CrashGuard.isReported is true for this class and hands any throwable to CrashGuard.report.
 */
package lorrarel

import common.AppFlags
import com.facebook.g_2
import com.facebook.k_2
import app.crash.CrashGuard
import crashreport.AnrReport
import crashreport.ReportUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object AnrReporter {
    private val started = AtomicBoolean(false)

    @Synchronized
    @JvmStatic
    fun init() {
        if (CrashGuard.isReported(AnrReporter::class.java)) return
        try {
            // getAndSet flips the flag atomically, so any call after the first returns before
            // sending or scheduling anything.
            if (started.getAndSet(true)) {
                return
            }
            if (g_2.p()) {
                sendReports()
            }
            AnrWatchdog.start()
        } catch (t: Throwable) {
            CrashGuard.report(t, AnrReporter::class.java)
        }
    }

    @JvmStatic
    fun sendReports() {
        if (CrashGuard.isReported(AnrReporter::class.java)) return
        try {
            if (AppFlags.isDisabled()) {
                return
            }
            val files: Array<File> = ReportUtils.listReportFiles()
            // Parses every file in the reports directory, and the next step drops the reports
            // whose isValid is false.
            var reports = files.map { file -> AnrReport.LorraRelFactory.fromFile(file) }
            reports = reports.filter { report -> report.isValid }
            reports = reports.sortedWith { lhs, rhs -> compareReports(lhs, rhs) }
            // At most 5 reports are sent per request
            val trimmed = minOf(reports.size, 5)
            val arr = JSONArray()
            for (i in 0 until trimmed) {
                arr.put(reports[i])
            }

            ReportUtils.sendRequest("anr_reports", arr) { result ->
                handleUploadResponse(reports, result)
            }
        } catch (t: Throwable) {
            CrashGuard.report(t, AnrReporter::class.java)
        }
    }

    /**
     * Returning 0 after a failure treats the pair as equal, so the sort still completes.
     */
    private fun compareReports(lhs: AnrReport, rhs: AnrReport): Int {
        if (CrashGuard.isReported(AnrReporter::class.java)) return 0
        try {
            return lhs.compare(rhs)
        } catch (t: Throwable) {
            CrashGuard.report(t, AnrReporter::class.java)
        }
        return 0
    }

    private fun handleUploadResponse(
        reports: List<AnrReport>,
        result: k_2
    ) {
        if (CrashGuard.isReported(AnrReporter::class.java)) return
        try {
            try {
                // Deletes the reports only when result.b() is null and the JSON body has success
                // set to true; a missing success key throws JSONException, which is ignored, so
                // the files stay on disk.
                if (result.b() == null) {
                    val data: JSONObject? = result.d()
                    if (data != null && data.getBoolean("success")) {
                        for (report in reports) {
                            report.remove()
                        }
                    }
                }
            } catch (er: JSONException) {
                // ignore
            }
        } catch (t: Throwable) {
            CrashGuard.report(t, AnrReporter::class.java)
        }
    }
}
