package app.auth

import java.util.UUID

object UuidUtils {

    fun fixedValue(): Long = 2L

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
}
