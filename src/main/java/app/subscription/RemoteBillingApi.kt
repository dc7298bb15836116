/*
 * Adapts three subscription backend calls to BackendApi and passes the stored app value to every
 * SubscriptionApi call. Each public method builds an HTTP method and path template that are used
 * only for the log entry. It then hands the real call to executeRequest, which returns thrown
 * exceptions as a failed Result.
 */
package app.subscription

import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest

class RemoteBillingApi(
    private val service: SubscriptionApi,
    private val app: String,
    private val logger: (String) -> Unit = ::logMessage
) : BackendApi {
    override val name = "remote"

    override suspend fun getSubscriptionState(userId: String): Result<SubscriptionStateResponse> {
        val method = "GET"
        // {app} stays a placeholder here, and executeRequest fills it with app only for the log
        // text.
        val path = "/v1/android/{app}/user/subscription?user_id=$userId"
        return executeRequest(method, path, null) {
            service.getSubscription(app, userId)
        }
    }

    override suspend fun restorePurchases(request: RestorePurchasesRequest): Result<SubscriptionStateResponse> {
        val method = "POST"
        val path = "/v1/android/{app}/purchases/restore"
        return executeRequest(method, path, request) {
            service.restorePurchases(app, request)
        }
    }

    override suspend fun validatePurchase(request: ValidatePurchaseRequest): Result<SubscriptionStateResponse> {
        val method = "POST"
        val path = "/v1/android/{app}/purchases/validate"
        return executeRequest(method, path, request) {
            service.validatePurchase(app, request)
        }
    }

    // Runs the call, logs one entry with the resolved path and the outcome, and returns the result.
    private suspend fun executeRequest(
        method: String,
        path: String,
        body: Any?,
        call: suspend () -> SubscriptionStateResponse
    ): Result<SubscriptionStateResponse> {
        // Any exception from call becomes a failed Result, so callers must inspect the Result
        // rather than catch.
        val result = runCatching { call() }
        val error = result.exceptionOrNull()
        // getOrThrow cannot throw here because error is null only on success.
        val message = formatLogEntry(
            name,
            method,
            PathTemplate.resolvePath(path, app),
            body,
            if (error == null) describeResponse(result.getOrThrow()) else describeError(error)
        )
        // One entry is logged per call, whether it succeeded or failed, before the Result is
        // returned.
        logger(message)
        return result
    }
}
