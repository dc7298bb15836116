package app.utils

import kotlin.time.TimedValue

fun getCurrentThreadName(): String = Thread.currentThread().name

/**
 * Does nothing when no loggers are registered.
 */
fun logDebug(tag: String, message: Any?) {
    AppLogger.loggers.forEach { logger ->
        logger.logEvent(tag, message)
    }
}

fun logError(throwable: Throwable?, params: Map<String, Any> = mapOf()) {
    AppLogger.loggers.forEach { logger ->
        logger.logException(throwable, params)
    }
}

fun <T> TimedValue<T>.withLogging(tag: String, name: String): T {
    logDebug(tag, "$name took ${duration.inWholeMilliseconds}ms")
    return value
}

/**
 * Logs the failure, if any, and returns the same Result so calls can be chained.
 */
fun <T> Result<T>.logErrorIfFailure(): Result<T> {
    exceptionOrNull()?.let { throwable ->
        logError(throwable)
    }
    return this
}

/**
 * Logs the failure of this result, if any, and returns it unchanged.
 */
fun <T> Result<T>.logFailure(): Result<T> = logErrorIfFailure()

@JvmName("logFailureOf")
fun <T> logFailure(result: Result<T>): Result<T> = result.logFailure()

/**
 * Logs the throwable with no extra parameters.
 */
fun Throwable.logErrorDefaults() = logError(this)

@JvmName("logErrorDefaultsOf")
fun logErrorDefaults(throwable: Throwable) = logError(throwable)

fun log(tag: String, message: Any?) = logDebug(tag, message)

/** Logs the failure, if any, and returns the result unchanged. */
fun <T> Result<T>.reportFailure(): Result<T> = logFailure()
