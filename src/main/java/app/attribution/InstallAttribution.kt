/*
 * Resolves where a fresh install came from, once per install. start checks the resolved flag,
 * eligibility and isEnabled, then launches runAttribution on the shared IO scope, with an atomic
 * flag so only one run is in flight. runAttribution resends a stored pending request, or builds a
 * new one from the Play referrer and the Meta payloads. It queues the request for MonkeyMmpSender
 * and, when ads are allowed, sends it to the backend. A successful response goes to analytics and
 * marks the install resolved; a failed call stores the request as JSON for the next launch.
 */
package app.attribution

import android.content.Context
import androidx.annotation.VisibleForTesting
import app.attribution.InstallReferrerReader.InstallReferrerResult
import app.utils.AppLogger
import com.velmerel.attribution.InstallAttributionRequest
import com.velmerel.attribution.InstallAttributionResponse
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import java.time.Instant
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Reads the Play and Meta install-referrer payloads once, forwards them to the
 * attribution backend, and applies the resolved install attribution.
 *
 * A request whose backend call failed is kept and resent on a later launch.
 */
object InstallAttribution {
    /** The flavors that run install attribution. */
    private val factsFlavors = setOf("vocabulary", "silbo", "motivation", "iam", "biblewidgets", "facts")

    // "facts" is this build's flavor.
    private val factsFlavor: Boolean get() = "facts" in factsFlavors

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the others launched here; tests
     * may swap the scope.
     */
    @VisibleForTesting internal var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Invoked on every attempt in fetchWithRetry, so each read uses a new reader.
     */
    @VisibleForTesting
    internal var backendFactory: (Context) -> InstallReferrerReader = { InstallReferrerReader(it) }

    var readerFactory: (Context) -> MetaReferrerReader = { MetaReferrerReader(it) }

    /**
     * Supplies the first-attempt timestamp, the seven-day window check and the capturedAt
     * fallback.
     */
    private var clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Lazy, so the service is created only on the first backend call.
     */
    private val factory: AttributionService by lazy { RemoteInstallAttribution.createForApp() }

    /**
     * Set by start through compareAndSet and cleared in its finally block, so a second start
     * during a run returns early.
     */
    private val runningFlag = AtomicBoolean(false)

    /** True for attributing flavors when ads are allowed or the MMP sender is enabled. */
    val isEnabled: Boolean
        get() = factsFlavor && (SettingsManager.isAdsAllowed() || MonkeyMmpSender.isEnabled())

    /** Records once whether this is a fresh install, i.e. not updated since it was installed. */
    fun recordEligibility(context: Context) {
        if (!factsFlavor) return

        // A stored true or false means eligibility was already decided, so it is never recomputed,
        // even after a later update.
        if (SettingsManager.getInstallAttributionEligible() != null) return

        // A fresh install has equal first-install and last-update times; any package lookup
        // failure counts as not eligible.
        val eligible = runCatching {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            sameTime(info.firstInstallTime, info.lastUpdateTime)
        }.getOrDefault(false)

        SettingsManager.setInstallAttributionEligible(eligible)
        AppLogger.loggers.forEach {
            it.logEvent("InstallAttribution", "Eligibility recorded: ${if (eligible) "new install" else "existing install, skipped"}")
        }
    }

    /**
     * The same response map is sent both as properties and as event pairs, then a completion
     * action carries the source and, when present, the Meta type.
     */
    fun applyResponse(response: InstallAttributionResponse) {
        val props = response.toMap()
        AnalyticsManager.broadcastProperties(props)
        AnalyticsManager.broadcastEventPairs(*props.map { it.key to it.value }.toTypedArray())
        val eventProps = buildMap {
            put("Attribution Source", response.attributionSource)
            response.metaAttributionType?.let { put("Attribution Type", it) }
        }
        AnalyticsManager.registerAction("Install Attribution - Completed", eventProps)
    }

    /**
     * Returns null while the Play referrer is not ready and its 7-day retry
     * window is still open.
     */
    private suspend fun buildRequest(context: Context): InstallAttributionRequest? {
        // Zero means unset, so the timestamp is written only once and the retry window counts from
        // the first launch that tried.
        if (SettingsManager.getInstallAttributionFirstAttempt() == 0L) {
            SettingsManager.setInstallAttributionFirstAttempt(clock())
        }

        // The five seconds cover fetchWithRetry's delays too: after reads at 0, 1.5 and 4.5
        // seconds, the next 4.5-second delay runs past the limit. A reader that stays Retryable
        // therefore ends here as a timeout, which is treated as Retryable.
        val playResult = withTimeoutOrNull(5_000) { fetchWithRetry(context) } ?: run {
            AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Play read timed out") }
            InstallReferrerResult.Retryable
        }

        val playPayload = when (playResult) {
            is InstallReferrerResult.Success -> playResult.payload
            InstallReferrerResult.Unavailable -> null
            InstallReferrerResult.Retryable -> {
                val windowStart = SettingsManager.getInstallAttributionFirstAttempt()
                // Example: the first attempt on day 0 and this launch on day 3 give null, so
                // nothing is sent; a launch on day 8 continues with no Play payload.
                if (clock() - windowStart < TimeUnit.DAYS.toMillis(7)) {
                    AppLogger.loggers.forEach {
                        it.logEvent("InstallAttribution", "Play referrer not ready; will retry next launch")
                    }
                    return null
                }
                AppLogger.loggers.forEach {
                    it.logEvent("InstallAttribution", "Play retry window exhausted; continuing without Play referrer")
                }
                null
            }
        }

        val meta = withContext(Dispatchers.IO) { readerFactory(context).readPayloads() }

        // userId falls back to the unique user id, then to an empty string.
        return InstallAttributionRequest(
            userId = SettingsManager.getMixpanelDistinctId() ?: SettingsManager.getUniqueUserId().orEmpty(),
            packageName = "com.velmerel.facts",
            appVersion = "5.16.1",
            playReferrer = playPayload,
            metaReferrers = meta,
        )
    }

    @VisibleForTesting
    internal fun sameTime(a: Long, b: Long): Boolean = a == b

    suspend fun runAttribution(context: Context) {
        // A request kept after a failed backend call is resent as-is.
        val pending = SettingsManager.getInstallAttributionPendingRequest()?.let { json ->
            runCatching { AttributionJson.json().fromJson(json, InstallAttributionRequest::class.java) }.getOrNull()?.also {
                AppLogger.loggers.forEach { logger -> logger.logEvent("InstallAttribution", "Retrying pending backend request") }
            }
        }
        // A pending request takes priority. Pending JSON that fails to parse is ignored and a new
        // request is built. A null from buildRequest ends the run with nothing queued.
        val request = pending ?: buildRequest(context) ?: return
        // Queue the request for the MMP sender and flush the queue in the background.
        MonkeyMmpSender.enqueue(context, request)
        // The queue is flushed in a separate coroutine, so the backend call below does not wait
        // for it.
        scope.launch { MonkeyMmpSender.sendPending() }
        // The backend call is made only when ads are allowed.
        if (!SettingsManager.isAdsAllowed()) return
        // On failure the request is stored, replacing any earlier pending one, and the run ends.
        val response = runCatching { factory.fetchAttribution(request) }
            .onFailure { error ->
                AppLogger.loggers.forEach {
                    it.logEvent("InstallAttribution", "Backend call failed (${error.javaClass.simpleName}); request kept for next launch")
                }
                SettingsManager.setInstallAttributionPendingRequest(AttributionJson.json().toJson(request))
            }
            .getOrNull() ?: return
        // A null here returns before the pending request is cleared or the install is marked
        // resolved.
        val resolved = response.withCapturedAtIfMissing(Instant.ofEpochMilli(clock())) ?: return
        applyResponse(resolved)
        SettingsManager.setInstallAttributionPendingRequest(null)
        // Once resolved, start returns early on every later launch.
        SettingsManager.setInstallAttributionResolved(true)
        AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Resolved: ${resolved.attributionSource}") }
    }

    /**
     * See [isEnabled] for the gating rules applied at launch time.
     */
    fun start(context: Context) {
        // A leftover MMP body is flushed even when attribution is already resolved.
        if (isEnabled && SettingsManager.getMonkeyMmpPendingBody() != null) {
            scope.launch { MonkeyMmpSender.sendPending() }
        }
        if (SettingsManager.isInstallAttributionResolved()) return

        recordEligibility(context)
        // Null counts as ineligible too; it stays null when recordEligibility returns before
        // storing a value.
        if (SettingsManager.getInstallAttributionEligible() != true) return

        if (!isEnabled) {
            AppLogger.loggers.forEach {
                it.logEvent("InstallAttribution", "Skipped: gate closed (flavor/consent/marketing/age)")
            }
            return
        }

        if (!runningFlag.compareAndSet(false, true)) return

        // The application context is used because the coroutine may outlive the caller.
        val appContext = context.applicationContext
        scope.launch {
            try {
                runAttribution(appContext)
            } catch (t: Throwable) {
                AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Unexpected failure: $t") }
            } finally {
                runningFlag.set(false)
            }
        }
    }

    /**
     * Reads up to three times and returns the first result that is not Retryable, waiting 1.5
     * seconds after the first try and 3 seconds after the second.
     */
    private suspend fun fetchWithRetry(context: Context): InstallReferrerResult {
        var last: InstallReferrerResult = InstallReferrerResult.Retryable
        repeat(3) { attempt ->
            last = backendFactory(context).readInstallReferrer()
            if (last !is InstallReferrerResult.Retryable) return last
            delay(1500L * (attempt + 1))
        }
        return last
    }
}
