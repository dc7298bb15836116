/*
 * Builds purchase validation requests and sends them to the backend, keeping each request in
 * SubscriptionRepository until a validation for it succeeds. restorePurchases makes no backend
 * call when a SHA-256 fingerprint of the user, the tokens and the distinct id matches the one last
 * saved in FingerprintStore.
 */
package app.subscription

import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest
import java.security.MessageDigest

internal fun distinctIdIfConsented(consentGranted: () -> Boolean, distinctId: () -> String?): String? {
    // The distinctId lambda is not called without consent, and a blank id also yields null.
    if (!consentGranted()) return null
    return distinctId()?.takeIf { it.isNotBlank() }
}

internal suspend fun validateAll(
    repo: SubscriptionRepository,
    backend: BackendApi,
): Boolean {
    repo.clearAll().forEach { request ->
        backend.validatePurchase(request).onSuccess {
            repo.removePurchase(request.purchaseToken)
        }
    }
    // Returns true only when this second clearAll() call returns an empty list; removePurchase
    // runs only for successful validations.
    return repo.clearAll().isEmpty()
}

internal suspend fun validateOne(
    request: ValidatePurchaseRequest,
    backend: BackendApi,
    repo: SubscriptionRepository,
    onNoMatch: () -> Unit,
): SubscriptionStateResponse? {
    // The request is stored before the network call, and only onSuccess removes it, so a failed
    // validation leaves it in the repository.
    repo.storePurchase(request)
    return backend.validatePurchase(request).fold(
        onSuccess = {
            repo.removePurchase(request.purchaseToken)
            it
        },
        onFailure = {
            onNoMatch()
            null
        },
    )
}

internal fun <T> buildRequests(
    purchases: List<T>,
    mixpanelDistinctId: () -> String?,
    toRequest: (T, String?) -> ValidatePurchaseRequest?,
): List<ValidatePurchaseRequest> {
    // Read once, so every request in the result gets the same distinct id; purchases mapped to
    // null are dropped.
    val distinctId = mixpanelDistinctId()
    return purchases.mapNotNull { toRequest(it, distinctId) }
}

/**
 * Restores [purchases] for [userId] through the backend, unless the same set of purchase
 * tokens was already restored for that user.
 */
internal suspend fun restorePurchases(
    store: FingerprintStore,
    backend: BackendApi,
    userId: String,
    purchases: List<ValidatePurchaseRequest>,
): RestoreResult {
    if (purchases.isEmpty()) return RestoreResult.NOTHING_TO_RESTORE
    // For user u1 with tokens b, a, b and no distinct id, the hashed text is "u1\na\nb", so token
    // order and duplicates don't change the 64-hex-digit result; the first non-null distinct id
    // among the requests is added as "mixpanel:<id>".
    val fingerprint = restoreFingerprint(
        userId,
        purchases.map { it.purchaseToken },
        purchases.firstNotNullOfOrNull { it.mixpanelDistinctId },
    )
    // The fingerprint is saved only after a successful restore, so after FAILED the old value
    // stays and the next call tries again.
    if (store.fingerprint == fingerprint) return RestoreResult.ALREADY_RESTORED
    return backend.restorePurchases(RestorePurchasesRequest(userId, purchases)).fold(
        onSuccess = {
            store.fingerprint = fingerprint
            RestoreResult.RESTORED
        },
        onFailure = { RestoreResult.FAILED },
    )
}

/**
 * Acrescenta [request] ao fim de [this], removendo qualquer entrada anterior com o mesmo
 * `purchaseToken`.
 */
internal fun List<ValidatePurchaseRequest>.withoutRequest(request: ValidatePurchaseRequest) =
    filterNot { it.purchaseToken == request.purchaseToken } + request

/**
 * Drops every entry with that token; if none match, the entries stay the same.
 */
internal fun List<ValidatePurchaseRequest>.withoutToken(purchaseToken: String) =
    filterNot { it.purchaseToken == purchaseToken }

/** Stable signature of a user + their purchase tokens, order-independent. */
internal fun restoreFingerprint(
    userId: String,
    purchaseTokens: Collection<String>,
    mixpanelDistinctId: String?,
): String = (listOf(userId) + purchaseTokens.distinct().sorted() + listOfNotNull(mixpanelDistinctId?.let { "mixpanel:$it" }))
    .joinToString("\n")
    .toByteArray(Charsets.UTF_8)
    .let { MessageDigest.getInstance("SHA-256").digest(it) }
    .joinToString("") { "%02x".format(it) }
