package helpers

/** A lazy value for screens, built on first read; it is read from the main thread only. */
fun <T> fastLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/** The same lazy value, under the name the own-quotes screen uses. */
fun <T> lazyUnlocked(initializer: () -> T): Lazy<T> = fastLazy(initializer)
