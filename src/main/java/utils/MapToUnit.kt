package utils

/**
 * Keeps success or failure and drops the value.
 */
fun <T> Result<T>.mapToUnit(): Result<Unit> = map { }
