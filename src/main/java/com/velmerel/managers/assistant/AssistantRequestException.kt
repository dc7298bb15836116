/*
 * Error for failed assistant calls. The second constructor gives messages like "Error consuming
 * request => /chat (500 - Server Error)" and adds cause after a space only when it is non-empty.
 */
package com.velmerel.managers.assistant

class AssistantRequestException : Exception {

    constructor(message: String) : super(message)

    constructor(
        endpoint: String,
        statusCode: Int,
        httpMessage: String,
        cause: String = ""
    ) : this(
        buildString {
            append("Error consuming request => ")
            append("$endpoint ($statusCode - $httpMessage)")
            if (cause.isNotEmpty()) append(" $cause")
        }
    )
}
