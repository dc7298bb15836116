package app.subscription

import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest

/**
 * The subscription backend. Every call returns the user's subscription state, or the failure
 * inside the Result; [name] labels the backend in logs.
 */
interface BackendApi {
    val name: String

    suspend fun getSubscriptionState(userId: String): Result<SubscriptionStateResponse>

    suspend fun restorePurchases(request: RestorePurchasesRequest): Result<SubscriptionStateResponse>

    suspend fun validatePurchase(request: ValidatePurchaseRequest): Result<SubscriptionStateResponse>
}
