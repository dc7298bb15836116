/*
 * Implementers supply the two abstract methods that keep the waiting validation requests; load and
 * save only forward to them.
 */
package app.subscription

import com.velmerel.billing.backend.ValidatePurchaseRequest

/**
 * Persists the purchases still waiting for backend validation.
 */
interface PendingValidationStore {
    fun loadPendingValidations(): List<ValidatePurchaseRequest>

    fun savePendingValidations(pending: List<ValidatePurchaseRequest>)

    fun load(): List<ValidatePurchaseRequest> = loadPendingValidations()

    fun save(pending: List<ValidatePurchaseRequest>) = savePendingValidations(pending)
}
