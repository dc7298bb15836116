package app.utils

import android.app.PendingIntent
import android.os.Build

/**
 * Adds FLAG_IMMUTABLE to the given PendingIntent flags from API 23, where it exists; below that the
 * flags are returned unchanged.
 */
fun pendingIntentFlags(flags: Int): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags

fun Int.asPendingIntentFlags(): Int = pendingIntentFlags(this)

/**
 * The same flag helper under the names the notification and reminder code uses.
 */
object PendingIntentFlags {
    fun flags(flags: Int): Int = pendingIntentFlags(flags)

    fun flag(flags: Int): Int = pendingIntentFlags(flags)

    fun build(flags: Int): Int = pendingIntentFlags(flags)

    fun of(flags: Int): Int = pendingIntentFlags(flags)

    fun resolve(flags: Int): Int = pendingIntentFlags(flags)

    fun compat(flags: Int): Int = pendingIntentFlags(flags)

    fun compatFlags(flags: Int): Int = pendingIntentFlags(flags)

    fun withImmutable(flags: Int): Int = pendingIntentFlags(flags)
}
