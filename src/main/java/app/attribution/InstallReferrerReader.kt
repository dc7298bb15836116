/*
 * Reads the Google Play install referrer once, suspending the caller until the connection callback
 * settles into one of three results. The client is built inside the coroutine, and a cancellation
 * handler that closes it is registered before the connection starts. Once the client exists, every
 * exit goes through finishConnection, which closes the client and resumes the continuation only
 * while it is still active.
 */
package app.attribution

import android.content.Context
import app.utils.AppLogger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.velmerel.attribution.PlayReferrerPayload
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Connects to Google Play's Install Referrer service and reads its payload. */
internal class InstallReferrerReader(private val context: Context) {

    /**
     * Outcome of one read, which tells the caller whether to use the payload, try again or give
     * up.
     */
    sealed class InstallReferrerResult {
        /** [payload] is null when the referrer string is missing/blank or the read failed. */
        data class Success(val payload: PlayReferrerPayload?) : InstallReferrerResult()

        /** Transient failure (service disconnected / service unavailable) — caller should retry. */
        data object Retryable : InstallReferrerResult()

        /** Terminal failure (client not built or connected, other response codes) — caller should give up. */
        data object Unavailable : InstallReferrerResult()
    }

    /**
     * Reads the Play Install Referrer. Returns [InstallReferrerResult.Unavailable] when the client
     * can't be built or connected.
     */
    suspend fun readInstallReferrer(): InstallReferrerResult = suspendCancellableCoroutine { cont ->
        val client = try {
            InstallReferrerClient.newBuilder(context).build()
        } catch (e: Throwable) {
            AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "InstallReferrerClient could not be built: $e") }
            // If the client can't be built there is nothing to close, so the coroutine resumes
            // right away and returns before any handler or connection is set up.
            cont.resume(InstallReferrerResult.Unavailable)
            return@suspendCancellableCoroutine
        }

        // Registered before startConnection so that a caller cancelled while waiting still closes
        // the client; errors from closing are swallowed.
        cont.invokeOnCancellation {
            runCatching { client.endConnection() }
        }

        try {
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            val payload = runCatching {
                                // Reading the details can throw, and runCatching turns that into a
                                // null payload; blank referrer strings and timestamps of zero or
                                // less also become null.
                                client.installReferrer.let { details ->
                                    PlayReferrerPayload(
                                        installReferrer = details.installReferrer?.takeIf { it.isNotBlank() },
                                        referrerClickTimestampSeconds = details.referrerClickTimestampSeconds
                                            .takeIf { it > 0L },
                                        installBeginTimestampSeconds = details.installBeginTimestampSeconds
                                            .takeIf { it > 0L },
                                        googlePlayInstant = details.googlePlayInstantParam
                                    )
                                }
                            }.getOrNull()
                            AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Play referrer read: ${payload?.installReferrer ?: "<none>"}") }
                            // A payload is kept only when it has a referrer string, so timestamps
                            // alone are dropped: a blank referrer with a click time of 1700 still
                            // gives Success(null).
                            finishConnection(cont, client, InstallReferrerResult.Success(payload?.takeIf { it.installReferrer != null }))
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED,
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Play referrer transient failure: $responseCode") }
                            finishConnection(cont, client, InstallReferrerResult.Retryable)
                        }
                        else -> {
                            AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Play referrer unavailable: $responseCode") }
                            finishConnection(cont, client, InstallReferrerResult.Unavailable)
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // This callback can also fire after a result has been delivered;
                    // finishConnection then only closes the client, because the continuation is no
                    // longer active.
                    finishConnection(cont, client, InstallReferrerResult.Retryable)
                }
            })
        } catch (e: Throwable) {
            AppLogger.loggers.forEach { it.logEvent("InstallAttribution", "Play referrer connection failed: $e") }
            // startConnection throwing synchronously is treated as terminal, not retryable.
            finishConnection(cont, client, InstallReferrerResult.Unavailable)
        }
    }

    private fun finishConnection(
        cont: CancellableContinuation<InstallReferrerResult>,
        client: InstallReferrerClient,
        result: InstallReferrerResult
    ) {
        runCatching { client.endConnection() }
        // Resuming a continuation that is already resumed or cancelled throws, and more than one
        // path can reach here for the same read.
        if (cont.isActive) cont.resume(result)
    }

    private companion object
}
