package app.utils

import java.io.File
import java.io.OutputStream
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.time.TimedValue

/**
 * The SHA-256 digest of the UTF-8 text, as 64 lower-case hex digits.
 */
fun String.sha256Hex(): String =
    MessageDigest.getInstance("SHA-256")
        .digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

@JvmName("sha256HexOf")
fun sha256Hex(text: String): String = text.sha256Hex()

/**
 * The text with accents and other combining marks removed, e.g. "Español" gives "Espanol".
 */
fun String.stripDiacritics(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD).replace(Regex("\\p{Mn}+"), "")

/**
 * The arithmetic mean; 0 for an empty array (the test stats round the mean of the earlier results, none at a first test).
 */
fun IntArray.mean(): Double = if (isEmpty()) 0.0 else average()

/**
 * Keeps only whether the result succeeded.
 */
fun <T> Result<T>.successOrUnit(): Result<Unit> = toUnitResult()

/**
 * A success holding the value, or a failure with a NullPointerException when it is null.
 */
fun <T : Any> T?.successOrNpe(): Result<T> = toResultOrNpe()

fun <T : Any> T?.asResult(): Result<T> = toResultOrNpe()

fun currentThreadName(): String = getCurrentThreadName()

/**
 * Now as "dd-MM-yyyy HH:mm:ss" in the default time zone.
 */
fun nowDateTime(): String = Date().formatDate("dd-MM-yyyy HH:mm:ss")

fun dateFromMillis(millis: Long): Date = fromMillis(millis)

/**
 * Today as the number yyyyMMdd, e.g. 20240315.
 */
fun todayAsInt(): Int {
    val calendar = Calendar.getInstance()
    return calendar.get(Calendar.YEAR) * 10000 +
        (calendar.get(Calendar.MONTH) + 1) * 100 +
        calendar.get(Calendar.DAY_OF_MONTH)
}

fun logException(throwable: Throwable?, params: Map<String, Any> = mapOf()) = logError(throwable, params)

/**
 * Logs how long the timed block took and returns its value.
 */
fun <T> TimedValue<T>.logTiming(tag: String, name: String): T = withLogging(tag, name)

/**
 * Creates the file's parent folders when missing and returns the file.
 */
fun File.ensureParentDirs(): File = apply { parentFile?.mkdirs() }

/**
 * The text after the last " %% " separator, or the whole text when there is none.
 */
fun String.afterSeparator(): String = substringAfterLast(" %% ")

/**
 * Start and end (exclusive) of the first occurrence of [part] in [text]; (-1, -1) when it does not
 * occur.
 */
fun substringRange(text: String, part: String): Pair<Int, Int> {
    val start = text.indexOf(part)
    if (start < 0) return -1 to -1
    return start to start + part.length
}

/**
 * The date [monthsOffset] months after [millis], formatted with [pattern].
 */
fun formatMonthsOffset(millis: Long, pattern: String, monthsOffset: Int): String {
    val calendar = Calendar.getInstance().apply {
        timeInMillis = millis
        add(Calendar.MONTH, monthsOffset)
    }
    return java.text.SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
}

/**
 * Writes the text to the stream as UTF-8.
 */
fun OutputStream.writeText(text: String) = write(text.toByteArray(Charsets.UTF_8))

/**
 * Deletes the file or folder with everything in it and returns it, so it can be made afresh.
 */
fun File.recreate(): File = apply { deleteRecursively() }

/**
 * The flag as analytics reports it: "true" or "false".
 */
fun Boolean.asAnalyticsValue(): String = toString()

/**
 * A copy of the list that can go into an intent extra as a Serializable.
 */
fun <T> toSerializableList(list: List<T>): ArrayList<T> = ArrayList(list)
