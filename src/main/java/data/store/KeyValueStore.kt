package data.store

/**
 * String preferences read and written from coroutines.
 */
interface KeyValueStore {
    suspend fun getString(key: String): String?

    suspend fun putString(key: String, value: String)

    suspend fun remove(key: String)
}
