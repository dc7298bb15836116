package app.auth

import java.util.UUID

object UuidUtils {

    fun fixedValue(): Long = 2L

    // Forms the callers use: the instance, and the app's fixed id under its other names.
    val instance: UuidUtils get() = this

    fun getConstantTwo(): Long = fixedValue()

    fun projectId(): Long = fixedValue()

    /**
     * Malformed input returns null instead of throwing.
     */
    fun parseUuidOrNull(uuidString: String): UUID? {
        return try {
            UUID.fromString(uuidString)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun parseOrNull(uuidString: String): UUID? = parseUuidOrNull(uuidString)
}
