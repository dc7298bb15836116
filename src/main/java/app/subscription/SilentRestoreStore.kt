package app.subscription

import android.content.Context
import android.content.SharedPreferences

import com.velmerel.billing.backend.ValidatePurchaseRequest

/**
 * SharedPreferences-backed store.
 *
 * Two keys, both local to the device:
 *
 * 1. `pending_validations` — pending `validate` bodies stored as a JSON array. Loading is lenient:
 *    any decode error yields `emptyList()` (never throws).
 * 2. `silent_restore.<identity>` — last persisted fingerprint string.
 */
class SilentRestoreStore(context: Context, private val identity: String) :
    PendingValidationStore, FingerprintStore {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("payment_api_sync", Context.MODE_PRIVATE)

    override fun loadPendingValidations(): List<ValidatePurchaseRequest> {
        val json = prefs.getString("pending_validations", null) ?: return emptyList()
        return runCatching {
            GsonHolder.gson.fromJson(json, Array<ValidatePurchaseRequest>::class.java).toList()
        }.getOrElse { emptyList() }
    }

    override fun savePendingValidations(pending: List<ValidatePurchaseRequest>) {
        // Replaces the whole stored list; commit writes synchronously before returning. An empty
        // list is stored as an empty JSON array, not removed.
        prefs.edit().putString("pending_validations", GsonHolder.gson.toJson(pending)).commit()
    }

    override fun saveFingerprint(fingerprint: String) {
        prefs.edit().putString(fingerprintKey(), fingerprint).commit()
    }

    override fun loadFingerprint(): String? = prefs.getString(fingerprintKey(), null)

    /**
     * Fingerprints are keyed per identity, while pending validations share one key across
     * identities in the same preferences file.
     */
    private fun fingerprintKey(): String = "silent_restore.$identity"

    companion object
}
