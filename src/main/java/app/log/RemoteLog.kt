package app.log

import app.utils.logDebug

/** Debug lines of the remote sync code, written through the app's debug log. */
object RemoteLog {
    fun debug(tag: String, message: String) = logDebug(tag, message)
}
