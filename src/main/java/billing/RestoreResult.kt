package billing

/** Why the store could not restore purchases. */
sealed class StoreError {
    /** The store answered, but there was nothing to restore. */
    object RestoreFailed : StoreError()

    data class Unavailable(val message: String?) : StoreError()
}

/** The outcome of a restore: the store's answer (with [error] when nothing came back), or a failure. */
sealed class RestoreResult {
    data class Success(val error: StoreError?) : RestoreResult()
    data class Failure(val error: StoreError) : RestoreResult()
}

fun interface RestoreListener {
    fun onResult(result: RestoreResult)
}
