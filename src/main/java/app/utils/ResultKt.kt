/*
 * Result helpers: mapping a result to Unit, wrapping nullable values as success or failure,
 * checking varargs for nulls, and building a lazy value without synchronization.
 */
package app.utils

fun <T> Result<T>.toUnitResult(): Result<Unit> = map { }

fun <T : Any> T?.toResultOrNpe(): Result<T> {
    return if (this != null) {
        Result.success(this)
    } else {
        // A null value becomes a NullPointerException failure; toResultOrException uses a plain
        // Exception instead.
        Result.failure(NullPointerException())
    }
}

fun allNotNull(vararg values: Any?): Boolean {
    for (value in values) {
        if (value == null) {
            return false;
        }
    }
    return true;
}

fun <T : Any> T?.toResultOrException(): Result<T> {
    return if (this != null) {
        Result.success(this)
    } else {
        Result.failure(Exception())
    }
}

fun <T> unsafeLazy(initializer: () -> T): Lazy<T> {
    // NONE mode takes no lock, so the value should be initialized and read from one thread only.
    return lazy(LazyThreadSafetyMode.NONE, initializer);
}
