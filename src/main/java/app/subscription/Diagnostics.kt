/*
 * Builds plain-text strings for logging subscription calls. describeError and describeResponse
 * produce the outcome text for formatLogEntry, and requests and responses are turned into JSON
 * with the shared GsonHolder instance.
 */
package app.subscription

import com.velmerel.billing.backend.SubscriptionStateResponse

internal fun describeError(error: Throwable): String =
    "error=${error.javaClass.simpleName}: ${error.message}"

internal fun describeResponse(response: SubscriptionStateResponse): String =
    "response=${GsonHolder.gson.toJson(response)}"

internal fun formatLogEntry(source: String, method: String, path: String, request: Any?, outcome: String): String {
    // A null request prints as "(none)" instead of JSON null.
    val body = request?.let { GsonHolder.gson.toJson(it) } ?: "(none)"
    return "[$source] $method $path\nrequest=$body\n$outcome"
}

internal fun remoteLabel(host: String) = "remote@$host"

internal fun logMessage(message: String) {
    // Intentionally does nothing.
}
