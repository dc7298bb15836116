package extensions

import app.utils.Logger

/** Sends one debug message to this logger, as logDebug does for every registered one. */
fun Logger.log(tag: String, message: String) = logEvent(tag, message)
