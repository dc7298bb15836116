package app.utils

import android.content.Context
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Writes the whole stream into [target], creating its parent folders, and closes the stream.
 */
fun InputStream.copyToFile(target: File): File {
    target.parentFile?.mkdirs()
    use { input ->
        target.outputStream().use { output -> input.copyTo(output) }
    }
    return target
}

@JvmName("copyStreamToFile")
fun copyToFile(input: InputStream, target: File): File = input.copyToFile(target)

/**
 * Collection ids are "collection_<name>" or "collection-<name>".
 */
fun String.isCollectionName(): Boolean = startsWith("collection_") || startsWith("collection-")

@JvmName("isCollectionNameOf")
fun isCollectionName(id: String): Boolean = id.isCollectionName()

/**
 * A context in the app's chosen language.
 */
fun Context.localizedContext(): Context = createLocalizedContext()

@JvmName("localizedContextOf")
fun localizedContext(context: Context): Context = context.localizedContext()

/**
 * A lazy value with no synchronization, for values read from one thread only.
 */
fun <T> lazyNone(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * The context in the app's chosen language, for loading localized content.
 */
fun Context.getDefaultContext(): Context = createLocalizedContext()

@JvmName("toLocaleContextOf")
fun toLocaleContext(context: Context): Context = context.createLocalizedContext()

fun Context.getLocalizedContext(): Context = createLocalizedContext()

@JvmName("getLocalizedContextOf")
fun getLocalizedContext(context: Context): Context = context.createLocalizedContext()

fun Context.resolveContext(): Context = createLocalizedContext()

fun Context.configuredContext(): Context = createLocalizedContext()

fun wrapContext(context: Context): Context = context.createLocalizedContext()

/**
 * Shows the view.
 */
fun android.view.View.makeVisible() {
    visibility = android.view.View.VISIBLE
}

/**
 * This value, or [default] when it is null.
 */
fun <T> T?.orDefault(default: T): T = this ?: default

object FileUtils {
    /**
     * 0 for NaN (such as the average of an empty list), otherwise the value itself.
     */
    fun orZeroIfNaN(value: Double): Double = if (value.isNaN()) 0.0 else value

    /**
     * The stored own-mix when there is one, otherwise the selected category.
     */
    fun resolveOwnMix(selectedCategory: String?, storedMix: String?): String? =
        storedMix?.takeIf { it.isNotEmpty() } ?: selectedCategory
}

/**
 * Copies the stream into [target] as the flow is collected, emitting the bytes copied so far after
 * each chunk; both streams are closed at the end.
 */
fun copyToFlow(target: File, input: InputStream): Flow<Long> = flow {
    input.use { source ->
        target.outputStream().use { output ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var copied = 0L
            while (true) {
                val read = source.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                copied += read
                emit(copied)
            }
        }
    }
}
