package app.network

import io.ktor.client.statement.HttpResponse

/**
 * Base of the response exceptions: [error] is the message, [response] the response that failed
 * and [cachedResponseText] its body when it was read.
 */
open class ResponseException(
    error: String,
    @Transient val response: HttpResponse,
    val cachedResponseText: String?,
) : IllegalStateException(error)
