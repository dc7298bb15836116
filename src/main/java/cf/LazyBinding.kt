package cf

import androidx.viewbinding.ViewBinding

/**
 * A view binding built on first access, on the main thread only (the screens read it from
 * onCreate on), so no lock is taken.
 */
fun <T : ViewBinding> lazyBinding(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)
