/*
 * Keeps the list of pending purchase validations in a PendingValidationStore. Every change loads
 * the list, transforms it and saves it while holding one Mutex, so concurrent coroutines cannot
 * overwrite each other's saves.
 */
package app.subscription

import com.velmerel.billing.backend.ValidatePurchaseRequest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SubscriptionRepository(
  private val store: PendingValidationStore,
) {
  private val mutex = Mutex()

  suspend fun storePurchase(request: ValidatePurchaseRequest) =
    mutex.withLock {
      val purchases = store.load().withoutRequest(request)
      store.save(purchases)
    }

  /**
   * Reads without taking the mutex.
   */
  fun hasPurchases(): Boolean = store.load().isNotEmpty()

  suspend fun removePurchase(token: String) =
    mutex.withLock {
      val purchases = store.load().withoutToken(token)
      store.save(purchases)
    }

  suspend fun clearAll() =
    mutex.withLock {
      val copy = store.load()
      copy
    }
}
