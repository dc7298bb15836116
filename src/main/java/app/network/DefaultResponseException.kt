/*
 * Forwards the error, response and cached body text to ResponseException by name, and the cached
 * text defaults to null.
 */
package app.network

import io.ktor.client.statement.HttpResponse

class DefaultResponseException(
    error: String,
    response: HttpResponse,
    cachedResponseText: String? = null,
) : ResponseException(
    error = error,
    response = response,
    cachedResponseText = cachedResponseText,
)
