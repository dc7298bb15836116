package app.subscription

/**
 * Persists the fingerprint of the last purchases restored, so the same set is not restored twice.
 */
interface FingerprintStore {
    fun saveFingerprint(fingerprint: String)

    fun loadFingerprint(): String?

    /** The stored fingerprint; null when none was saved. Setting null keeps the stored one. */
    var fingerprint: String?
        get() = loadFingerprint()
        set(value) {
            if (value != null) saveFingerprint(value)
        }
}
