/*
 * Adapts LocalPreferences to KeyValueStore. Get, put and remove each go through withContext on the
 * injected dispatcher, so the caller suspends while the preference access runs on that dispatcher
 * instead of in the caller's context.
 */
package data.store

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import preferences.LocalPreferences

internal open class DataStoreWrapper(
    private val delegate: LocalPreferences,
    private val dispatcher: CoroutineDispatcher
) : KeyValueStore {

    override suspend fun getString(key: String): String? = withContext(dispatcher) {
        delegate.getString(key)
    }

    override suspend fun putString(key: String, value: String) {
        withContext(dispatcher) {
            delegate.putString(key, value)
        }
    }

    override suspend fun remove(key: String) {
        withContext(dispatcher) {
            delegate.remove(key)
        }
    }
}
