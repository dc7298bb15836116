/*
 * Reports whether this is a debug build, read from the generated BuildConfig.
 */
package common

import com.velmerel.cheerleader.BuildConfig

object DebugFlags {
    fun isDebug(): Boolean = BuildConfig.DEBUG
}
