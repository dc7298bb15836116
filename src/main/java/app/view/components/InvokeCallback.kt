package app.view.components

import kotlinx.coroutines.CoroutineScope

// Suspend block that only runs the given callback.
fun invokeCallback(callback: () -> Unit): suspend CoroutineScope.() -> Unit = {
    callback()
}
