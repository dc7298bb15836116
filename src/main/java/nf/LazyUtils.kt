package nf

/** Lazy values of the screens, built on first read from the main thread only. */
object LazyUtils {

    fun <T> lazyValue(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
}
