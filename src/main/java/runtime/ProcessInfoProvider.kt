package runtime

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport.Session.Event.Application.ProcessDetails
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build

/**
 * Builds [ProcessDetails] records describing the app's processes.
 *
 * Entries are assembled from the [ActivityManager.RunningAppProcessInfo] list,
 * dropping processes owned by other apps.
 */
object ProcessInfoProvider {

    /**
     * Create a process info entry.
     * @param processName the process name
     * @param pid the process ID
     * @param importance the importance/priority level
     * @return a [ProcessDetails]
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessDetails {
        // Always marks the entry as not the default process, whatever its name.
        return buildProcessInfo(
            processName = processName,
            pid = pid,
            importance = importance,
            isForeground = false
        )
    }

    /**
     * Build a [ProcessDetails] with explicit fields.
     *
     * @param processName the process name
     * @param pid the process ID
     * @param importance the importance/priority level
     * @param isForeground whether the process is the app's default process
     */
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isForeground: Boolean = false
    ): ProcessDetails {
        return ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isForeground)
            .build()
    }

    /**
     * Get all running processes owned by [context]'s app.
     * @return a list of [ProcessDetails]
     */
    fun getAppProcesses(context: Context): List<ProcessDetails> {
        // Only processes running under this UID are kept, so other apps' processes are dropped.
        val appUid = context.applicationInfo.uid
        // A process whose name equals this one is flagged as the default process.
        val appPackageName = context.applicationInfo.processName
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // A missing service or null list gives an empty result rather than an error.
        val runningProcesses = activityManager?.runningAppProcesses ?: emptyList()
        // Null elements are skipped before filtering.
        return runningProcesses.filterNotNull().filter { it.uid == appUid }.map { processInfo ->
            ProcessDetails.builder()
                .setProcessName(processInfo.processName)
                .setPid(processInfo.pid)
                .setImportance(processInfo.importance)
                .setDefaultProcess(processInfo.processName == appPackageName)
                .build()
        }
    }

    /**
     * Build a process entry for the process running [context].
     *
     * Looks the current PID up in [getAppProcesses] to populate importance, and falls
     * back to a minimal entry if the lookup fails.
     *
     * @return a [ProcessDetails] for the current process
     */
    fun getCurrentProcessInfo(context: Context): ProcessDetails {
        val currentPid = android.os.Process.myPid()
        // Look this process up among the app's running processes.
        val entries = getAppProcesses(context)
        // If this PID is not listed, for example because the list is empty, the fallback has
        // importance 0 and is not flagged as default.
        return entries.find { it.pid == currentPid }
            ?: buildProcessInfo(getProcessName(), pid = currentPid)
    }

    /**
     * Current process name, requires appropriate APIs depending on API level.
     */
    private fun getProcessName(): String {
        // The check is strictly greater, so on TIRAMISU itself the Application call is used.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            android.os.Process.myProcessName()
        } else {
            // A null name is replaced so the builder always gets a String.
            Application.getProcessName() ?: ""
        }
    }
}
