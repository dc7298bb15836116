package nf

import android.app.Activity

/** Logs the close button and closes the screen; the caller picks the exit animation. */
fun Activity.closeAnimated() {
    ActivityUtils.logClose(this)
    finish()
}

/** Logs the system back and closes the screen; the caller picks the exit animation. */
fun Activity.finishAnimated() {
    ActivityUtils.logBack(this)
    finish()
}

/** A lazy value for screens, built on first read; it is read from the main thread only. */
fun <T> fastLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
