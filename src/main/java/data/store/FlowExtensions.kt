/*
 * Wraps LocalPreferences as a KeyValueStore bound to a dispatcher, which defaults to
 * AppDispatchers.io().
 */
package data.store

import kotlinx.coroutines.CoroutineDispatcher
import preferences.LocalPreferences

fun LocalPreferences.wrapWithDispatcher(
    dispatcher: CoroutineDispatcher = AppDispatchers.io()
): KeyValueStore = DataStoreWrapper(this, dispatcher)
