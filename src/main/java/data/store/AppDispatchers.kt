package data.store

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers preference access runs on.
 */
object AppDispatchers {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
