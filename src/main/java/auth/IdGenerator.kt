package auth

import java.util.UUID

/** Ids of rows created on this device before they are synced: random UUIDs. */
object IdGenerator {
    fun generateId(): String = UUID.randomUUID().toString()
}
