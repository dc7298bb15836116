package utils

import kotlin.coroutines.cancellation.CancellationException

/**
 * Keeps the result as it is, except that a coroutine cancellation caught by runCatching is thrown
 * again rather than reported as a failure.
 */
fun <T> Result<T>.checkResult(): Result<T> = onFailure { if (it is CancellationException) throw it }
