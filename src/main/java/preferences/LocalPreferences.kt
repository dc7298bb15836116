package preferences

/**
 * String preferences read and written on the calling thread; data.store wraps them for
 * coroutines.
 */
interface LocalPreferences {
    fun getString(key: String): String?

    fun putString(key: String, value: String)

    fun remove(key: String)
}
