/*
 * Reconciles the state the device reports with a backend SubscriptionStateResponse and yields a
 * ResolvedEntitlement: the chosen state plus an entitlement flag. It also derives display dates
 * and an order id. computeDeviceState is the entry point. It classifies the response with the
 * private predicates (on hold, inactive, grace, trial), then keeps the device state, rebuilds it
 * from the response, or overlays response fields through applyResponse. Helpers derive end dates,
 * preferring the grace end over the expiry during a grace period, and fall back to device values
 * when a response timestamp cannot be parsed.
 */
package app.subscription

import app.billing.LicenseType
import app.billing.SubscriptionState
import app.billing.isValidState
import com.velmerel.billing.backend.PaymentApiBillingIssueType
import com.velmerel.billing.backend.PaymentApiSubscriptionState
import com.velmerel.billing.backend.PaymentApiTier
import com.velmerel.billing.backend.SubscriptionStateResponse
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Checks run in order: on hold, then inactive or non-premium, then the premium path. A held
 * subscription never gains entitlement from the backend; at most the device's own validity
 * survives. now only fills a missing billing-issue time, and registeredSkus is used only when a
 * state is built from the response alone.
 */
fun computeDeviceState(
    device: SubscriptionState,
    backend: SubscriptionStateResponse?,
    now: Long,
    registeredSkus: List<String>? = null
): ResolvedEntitlement {
    val deviceHasEntitlement = device.isValidState()
    // The device state with its own validity, returned wherever the backend should not override
    // the device.
    val fallback = ResolvedEntitlement(device, deviceHasEntitlement)
    if (backend == null) return fallback

    // An Unavailable device state passes through unchanged even when a response exists.
    if (device is SubscriptionState.Unavailable) return fallback

    // Compare the backend product with the device's primary SKU.
    val active = device as? SubscriptionState.Active
    // sameProduct needs an explicit match with the first SKU, while productAccepted also accepts a
    // response without productId. For example, a null productId gives sameProduct false but
    // productAccepted true.
    val sameProduct = active != null &&
        backend.productId != null &&
        backend.productId == active.skus.firstOrNull()
    val productAccepted = active != null &&
        (backend.productId == null || backend.productId == active.skus.firstOrNull())
    val effectiveEndMillis = getEffectiveEndMillis(backend)
    // True when the device purchase started after the backend period ended, so the response
    // describes an earlier purchase. Example: a purchase at 2000 ms against an effective end of
    // 1500 ms.
    val stalePurchase = active != null &&
        effectiveEndMillis != null &&
        active.purchaseDate.time > effectiveEndMillis
    when {
        isOnHold(backend) -> when {
            device is SubscriptionState.OriginalPurchase -> 
                return fallback
            active != null -> return when {
                // A matching, current hold shows backend dates but reports no entitlement; a
                // mismatch or stale response keeps the device state and validity.
                sameProduct && !stalePurchase ->
                    ResolvedEntitlement(copyWithResponse(active, backend, now), false)
                else -> fallback
            }
            else -> {
                // Non-Active device states are rebuilt from the response. If it lacks the needed
                // data, control leaves the when and ends at the final Empty result.
                val serverState = createFromResponse(backend, registeredSkus, now)
                if (serverState != null) return ResolvedEntitlement(serverState, false)
            }
        }
        // Expired, revoked and paused states, and any response not marked premium, leave the
        // device state and validity untouched.
        isInactive(backend) || backend.isPremium != true -> return fallback
        else -> {
            val stateFromResponse = applyResponse(device, backend, hasEntitlement = true, registeredSkus = registeredSkus)
            
            // Grace-period billing is applied unless the device holds a different product.
            val shouldApplyGrace = active == null || productAccepted
            
            // Grace handling is skipped when the device holds another product. Example: an Active
            // device with SKU "a" and a response productId "b": applyResponse returns the device
            // as is, productAccepted is false, and the expiration is not moved to the grace end.
            val newState = if (stateFromResponse is SubscriptionState.Active && shouldApplyGrace && isInGracePeriod(backend)) {
                updateBilling(stateFromResponse, backend, now)
            } else {
                stateFromResponse
            }
            // Only reachable when an Empty device could not be rebuilt from the response.
            if (newState == SubscriptionState.Empty) {
                 return ResolvedEntitlement(SubscriptionState.Empty, false)
            }
            // Every other premium outcome counts as entitled, including a device state left
            // unchanged by applyResponse. Renewal is switched off when a grace end is set.
            return ResolvedEntitlement(withoutAutoRenew(newState), true)
        }
    }

    // Reached only when an on-hold response meets a device that is neither Active nor
    // OriginalPurchase and no state can be built.
    return ResolvedEntitlement(SubscriptionState.Empty, false)
}

/**
 * Overlays the response onto the device state without deciding entitlement. Fields come from the
 * response where they parse and from the device otherwise. The device is returned unchanged for a
 * product mismatch, an unsupported tier, or a state type other than Empty, OriginalPurchase or
 * Active.
 */
fun applyResponse(
    device: SubscriptionState,
    backend: SubscriptionStateResponse?,
    hasEntitlement: Boolean,
    registeredSkus: List<String>? = null
): SubscriptionState {
    // Without a premium backend state the device state is kept.
    if (backend == null || backend.isPremium != true) return device

    if (device is SubscriptionState.Empty) {
        if (hasEntitlement) {
            buildFromResponse(backend, registeredSkus)?.let { return it }
        }
        return device
    }

    val sku = when (device) {
        is SubscriptionState.OriginalPurchase -> device.skus.firstOrNull()
        is SubscriptionState.Active -> device.skus.firstOrNull()
        else -> return device
    }
    
    // The backend must refer to the device's product when it names one.
    if (backend.productId != null && backend.productId != sku) return device

    when (device) {
        is SubscriptionState.OriginalPurchase -> {
            // Only lifetime purchases update an OriginalPurchase. Its expirationDate comes from
            // billingIssue.detectedAt and becomes null when that is absent.
            if (backend.tier != PaymentApiTier.LIFETIME) return device
            return SubscriptionState.OriginalPurchase(
                skus = device.skus,
                originalPurchaseDate = parseEpochMillis(backend.startTime)?.let { Date(it) } ?: device.originalPurchaseDate,
                expirationDate = parseEpochMillis(backend.billingIssue?.detectedAt)?.let { Date(it) }
            )
        }
        is SubscriptionState.Active -> {
            val updatableTiers = listOf(
                PaymentApiTier.TRIAL,
                PaymentApiTier.WEEKLY,
                PaymentApiTier.MONTHLY,
                PaymentApiTier.YEARLY
            )
            // An Active state is updated only for the four recurring tiers and only when
            // expiryTime parses. billingEndDate always stays the device's.
            if (backend.tier !in updatableTiers) return device
            val renewedExpiration = parseEpochMillis(backend.expiryTime) ?: return device
            return SubscriptionState.Active(
                skus = device.skus,
                purchaseDate = parseEpochMillis(backend.startTime)?.let { Date(it) } ?: device.purchaseDate,
                expiration = Date(renewedExpiration),
                isRenewing = backend.autoRenewing ?: device.isRenewing,
                periodType = resolveAccessType(backend),
                gracePeriodEnd = parseEpochMillis(backend.billingIssue?.detectedAt)?.let { Date(it) },
                billingEndDate = device.billingEndDate
            )
        }
        else -> return device
    }
}

/**
 * Yields a change only for a non-Empty state whose resolution is entitled. registeredSkus stays at
 * its default.
 */
fun computeChange(current: SubscriptionState, backend: SubscriptionStateResponse, nowMillis: Long): ResolvedEntitlement? {
    if (current is SubscriptionState.Empty) return null
    val next = computeDeviceState(current, backend, nowMillis)
    if (!next.isPremium) return null
    return next
}

/**
 * The on-hold view: backend start and effective end replace device dates where they parse, renewal
 * is off, and gracePeriodEnd comes from getRetryDate.
 */
private fun copyWithResponse(
    active: SubscriptionState.Active,
    response: SubscriptionStateResponse,
    nowMillis: Long
): SubscriptionState.Active {
    return SubscriptionState.Active(
        skus = active.skus,
        purchaseDate = parseEpochMillis(response.startTime)?.let { Date(it) } ?: active.purchaseDate,
        expiration = getEffectiveEndMillis(response)?.let { Date(it) } ?: active.expiration,
        isRenewing = false,
        periodType = resolveAccessType(response),
        gracePeriodEnd = getRetryDate(response, nowMillis),
        billingEndDate = active.billingEndDate
    )
}

/**
 * Moves the expiration to the billing issue's grace end, keeping the purchase date and period type
 * that applyResponse produced.
 */
private fun updateBilling(
    active: SubscriptionState.Active,
    response: SubscriptionStateResponse,
    nowMillis: Long
): SubscriptionState.Active {
    return SubscriptionState.Active(
        skus = active.skus,
        purchaseDate = active.purchaseDate,
        expiration = parseEpochMillis(response.billingIssue?.graceEnd)?.let { Date(it) } ?: active.expiration,
        isRenewing = false,
        periodType = active.periodType,
        gracePeriodEnd = getRetryDate(response, nowMillis),
        billingEndDate = active.billingEndDate
    )
}

/**
 * Applied to entitled results so that a state with a grace end never reports auto-renewal.
 */
private fun withoutAutoRenew(state: SubscriptionState): SubscriptionState {
    if (state !is SubscriptionState.Active) return state
    if (state.gracePeriodEnd != null && state.isRenewing) {
        return SubscriptionState.Active(
            skus = state.skus,
            purchaseDate = state.purchaseDate,
            expiration = state.expiration,
            isRenewing = false,
            periodType = state.periodType,
            gracePeriodEnd = state.gracePeriodEnd,
            billingEndDate = state.billingEndDate
        )
    }
    return state
}

/**
 * Null when the product id, start or effective end is missing. A non-null registeredSkus is used
 * even when empty.
 */
private fun createFromResponse(
    response: SubscriptionStateResponse,
    registeredSkus: List<String>?,
    nowMillis: Long
): SubscriptionState.Active? {
    val productId = response.productId ?: return null
    val purchaseTime = parseEpochMillis(response.startTime)?.let { Date(it) } ?: return null
    val expiryTime = getEffectiveEndMillis(response)?.let { Date(it) } ?: return null
    return SubscriptionState.Active(
        skus = registeredSkus ?: listOf(productId),
        purchaseDate = purchaseTime,
        expiration = expiryTime,
        isRenewing = false,
        periodType = resolveAccessType(response),
        gracePeriodEnd = getRetryDate(response, nowMillis),
        billingEndDate = null
    )
}

/**
 * The lifetime tier gives an OriginalPurchase, the four recurring tiers an Active, and any other
 * tier null. Without autoRenewing, renewal is assumed unless the state is CANCELED. An empty
 * registeredSkus falls back to the product id.
 */
private fun buildFromResponse(response: SubscriptionStateResponse, registeredSkus: List<String>?): SubscriptionState? {
    val productId = response.productId ?: return null
    val purchaseTime = parseEpochMillis(response.startTime)?.let { Date(it) } ?: return null
    if (response.tier == PaymentApiTier.LIFETIME) {
        return SubscriptionState.OriginalPurchase(listOf(productId), purchaseTime, parseEpochMillis(response.billingIssue?.detectedAt)?.let { Date(it) })
    }
    val entitlementTiers = listOf(
        PaymentApiTier.TRIAL,
        PaymentApiTier.WEEKLY,
        PaymentApiTier.MONTHLY,
        PaymentApiTier.YEARLY
    )
    if (response.tier !in entitlementTiers) return null
    val expiryTime = getEffectiveEndMillis(response)?.let { Date(it) } ?: return null
    return SubscriptionState.Active(
        skus = registeredSkus?.takeIf { it.isNotEmpty() } ?: listOf(productId),
        purchaseDate = purchaseTime,
        expiration = expiryTime,
        isRenewing = response.autoRenewing ?: (response.state != PaymentApiSubscriptionState.CANCELED),
        periodType = resolveAccessType(response),
        gracePeriodEnd = parseEpochMillis(response.billingIssue?.detectedAt)?.let { Date(it) },
        billingEndDate = null
    )
}

private fun isInactive(response: SubscriptionStateResponse): Boolean {
    return response.state in listOf(
        PaymentApiSubscriptionState.EXPIRED,
        PaymentApiSubscriptionState.REVOKED,
        PaymentApiSubscriptionState.PAUSED
    )
}

/**
 * A hold is signaled either by the state or by an account-hold billing issue.
 */
private fun isOnHold(response: SubscriptionStateResponse): Boolean {
    return response.state == PaymentApiSubscriptionState.ON_HOLD ||
        response.billingIssue?.type == PaymentApiBillingIssueType.ACCOUNT_HOLD
}

/**
 * Any parseable detectedAt counts as grace, whatever the issue type. computeDeviceState tests
 * isOnHold first, so an account hold is still treated as a hold there.
 */
private fun isInGracePeriod(response: SubscriptionStateResponse): Boolean {
    return response.state == PaymentApiSubscriptionState.IN_GRACE_PERIOD ||
        response.billingIssue?.type == PaymentApiBillingIssueType.GRACE_PERIOD ||
        parseEpochMillis(response.billingIssue?.detectedAt) != null
}

/**
 * Example: expiry 1000 and grace end 5000 during a grace period give 5000. With no parseable grace
 * end, or outside a grace period, the result is 1000.
 */
private fun getEffectiveEndMillis(response: SubscriptionStateResponse): Long? {
    if (isInGracePeriod(response)) {
         parseEpochMillis(response.billingIssue?.graceEnd)?.let { return it }
    }
    return parseEpochMillis(response.expiryTime)
}

/**
 * Never null: nowMillis stands in when the detection time is missing or does not parse.
 */
private fun getRetryDate(response: SubscriptionStateResponse, nowMillis: Long): Date {
    val detectedAt = parseEpochMillis(response.billingIssue?.detectedAt)
    return Date(detectedAt ?: nowMillis)
}

/**
 * A blank order id is reported as null, unlike the extension below, which returns it as is.
 */
fun getSubscriptionId(response: SubscriptionStateResponse?): String? {
    val latestOrderId = response?.latestOrderId
    if (!latestOrderId.isNullOrBlank()) return latestOrderId
    return null
}

private fun isTrial(response: SubscriptionStateResponse): Boolean {
    return response.state == PaymentApiSubscriptionState.IN_TRIAL ||
        response.tier == PaymentApiTier.TRIAL
}

private fun resolveAccessType(response: SubscriptionStateResponse): LicenseType {
    return if (isTrial(response)) LicenseType.TRIAL else LicenseType.NORMAL
}

/**
 * Lifetime purchases get only a start date. The trial end is set only for trials.
 */
fun toDateRange(response: SubscriptionStateResponse?, zone: ZoneId): Triple<LocalDate?, LocalDate?, LocalDate?> {
    // No dates are reported unless the backend reports an active premium state.
    if (response == null || response.isPremium != true || isOnHold(response) || isInactive(response)) {
        return Triple(null, null, null)
    }
    val startMillis = parseEpochMillis(response.startTime)
    val start = startMillis?.let { it.toLocalDate2(zone) }
    if (response.tier == PaymentApiTier.LIFETIME) {
        return Triple(start, null, null)
    }
    val endMillis = getEffectiveEndMillis(response)
    val end = endMillis?.let { it.toLocalDate2(zone) }
    // A missing trialEndTime falls back to the effective end, so such a trial ends on the period's
    // last date.
    val trialEnd = if (isTrial(response)) {
         val trialEndMillis = (parseEpochMillis(response.trialEndTime) ?: endMillis)
         trialEndMillis?.let { it.toLocalDate2(zone) }
    } else null
    return Triple(start, end, trialEnd)
}

/**
 * Example: an instant at 23:30 UTC maps to the next calendar day in a zone one hour ahead.
 */
private fun Long.toLocalDate2(zone: ZoneId): LocalDate {
    return Instant.ofEpochMilli(this).atZone(zone).toLocalDate()
}

/** The backend's id for the subscription, its latest order id; null without a response. */
@JvmName("subscriptionIdOf")
fun SubscriptionStateResponse?.getSubscriptionId(): String? = this?.latestOrderId
