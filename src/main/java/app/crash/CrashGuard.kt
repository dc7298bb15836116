package app.crash

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.ExceptionAnalyzer
import java.util.Collections
import java.util.WeakHashMap

/**
 * Remembers objects whose code threw and reports the thrown exceptions.
 */
object CrashGuard {

    /**
     * Weak keys, so remembering an object never keeps it alive; an entry drops out once its object
     * is collected.
     */
    private val reportedObjects: MutableSet<Any> =
        Collections.newSetFromMap<Any>(WeakHashMap())

    private var enabled = false

    @JvmStatic
    val isEnabled: Boolean
        get() = false

    @JvmStatic
    fun enable() {
        enabled = true
    }

    @JvmStatic
    fun report(e: Throwable?, o: Any) {
        // Until enable() is called, nothing is remembered, logged or posted.
        if (!enabled) return
        // Remembered before reporting, so isReported is already true while the report is sent.
        reportedObjects.add(o)
        if (FacebookSdk.isInitialized()) {
            ExceptionAnalyzer.execute(e)
            InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
        }
        postToMainThread(e)
    }

    @JvmStatic
    fun isReported(o: Any): Boolean {
        return reportedObjects.contains(o)
    }

    /**
     * Rethrows the exception on the main thread, where it is caught and reported.
     */
    @JvmStatic
    fun postToMainThread(e: Throwable?) {
        if (!isEnabled) return
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // The runnable passes itself as the key, so a runnable that has already reported
                // returns here.
                if (isReported(this)) return
                try {
                    // The wrapper carries a main-thread stack trace with e as its cause; a null e
                    // gives a null cause.
                    val wrapperException = RuntimeException(e)
                    throw wrapperException
                } catch (ex: Throwable) {
                    report(ex, this)
                }
            }
        })
    }

    /** Whether [o] already threw; its guarded code is then skipped. */
    @JvmStatic
    fun isDisabled(o: Any): Boolean = isReported(o)

    /** Reports [e] thrown by [o] and remembers [o]. */
    @JvmStatic
    fun handleThrowable(e: Throwable?, o: Any) = report(e, o)
}
