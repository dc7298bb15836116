/*
 * Decides which update prompt, if any, the running version gets. evaluate checks in a fixed order:
 * blocked, then below minimum or exactly a forced version (Force). A version not below recommended
 * gets None. Otherwise it gets Soft only if the version code changed from the recorded one or a
 * week passed since the last prompt. isPromptDue then throttles reshowing to six hours, except
 * Blocked, which is always due.
 */
package app.update2

import com.velmerel.model.InAppUpdateConfiguration
import java.util.concurrent.TimeUnit

object UpdatePromptEvaluator {
    private val weekIntervalMillis = TimeUnit.DAYS.toMillis(7L)
    private val sixHourIntervalMillis = TimeUnit.HOURS.toMillis(6L)

    fun evaluate(
        policy: InAppUpdateConfiguration,
        currentVersion: String,
        history: PolicySnapshot,
        nowMillis: Long,
        versionCode: Int?
    ): GateState {
        if (policy.blocked) return GateState.Blocked

        val isBelowMin = VersionComparator.isOlderThan(currentVersion, policy.minimumVersion)
        if (isBelowMin) return GateState.Force

        val forcedVersions = policy.forcedVersions.orEmpty().filterNotNull()
        val isForced = forcedVersions.any { VersionComparator.compare(currentVersion, it) == 0 }
        if (isForced) return GateState.Force

        val belowRecommended = VersionComparator.isOlderThan(currentVersion, policy.recommendedVersion)
        if (!belowRecommended) return GateState.None

        // A null or zero code on either side is treated as unknown and never counts as a change.
        // Example: 120 against a recorded 119 gives Soft even if the last prompt was yesterday.
        val versionCodeChanged = versionCode != null && versionCode != 0 &&
            history.lastVersionCode != 0 && versionCode != history.lastVersionCode
        // A lastPromptAtMillis of 0 makes the elapsed time huge, so a first prompt is always due.
        val weekElapsed = nowMillis - history.lastPromptAtMillis >= weekIntervalMillis

        val promptDue = versionCodeChanged || weekElapsed
        return if (promptDue) GateState.Soft else GateState.None
    }

    fun isPromptDue(state: GateState, lastMillis: Long, nowMillis: Long): Boolean {
        if (state == GateState.Blocked) return true
        return (nowMillis - lastMillis) >= sixHourIntervalMillis
    }
}
