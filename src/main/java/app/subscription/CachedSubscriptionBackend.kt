/*
 * Wraps another BackendApi and caches subscription state per identity and user id, so repeated
 * state reads can skip the network. Reads check the cache first and fall back to the delegate.
 * Restore and validate calls always reach the delegate, then refresh or invalidate the cached
 * entry.
 */
package app.subscription

import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest

class CachedSubscriptionBackend(
    private val delegate: BackendApi,
    private val identity: String,
    private val cache: SubscriptionCache,
    private val logger: (String) -> Unit = ::logSubscriptionCache,
) : BackendApi {

    override val name: String get() = delegate.name

    override suspend fun getSubscriptionState(userId: String): Result<SubscriptionStateResponse> {
        // The second pair element is read as an age in milliseconds, so a value of 12_500 is
        // logged as "age 12s".
        val cached = cache.get(identity, userId)
        if (cached != null) {
            logger("Backend ($name) subscription state served from cache (age ${cached.second / 1_000}s)")
            return Result.success(cached.first)
        }
        // The version is read before the network call, and the result is stored only if
        // putIfVersionMatches accepts that earlier version.
        val version = cache.getVersion()
        val result = delegate.getSubscriptionState(userId)
        result.onSuccess { cache.putIfVersionMatches(identity, userId, it, version) }
        return result
    }

    /**
     * A successful response replaces the cached entry for this user, and a failure invalidates it.
     */
    override suspend fun restorePurchases(request: RestorePurchasesRequest): Result<SubscriptionStateResponse> =
        delegate.restorePurchases(request)
            .onSuccess { cache.put(identity, request.userId, it) }
            .onFailure { cache.invalidate(identity, request.userId) }

    override suspend fun validatePurchase(request: ValidatePurchaseRequest): Result<SubscriptionStateResponse> =
        delegate.validatePurchase(request)
            .onSuccess { cache.put(identity, request.userId, it) }
            .onFailure { cache.invalidate(identity, request.userId) }
}
