/*
 * Passes the error text, response and optional cached body unchanged to ResponseException.
 */
package app.network

import io.ktor.client.statement.HttpResponse

class ClientResponseException(error: String, response: HttpResponse, cachedResponseText: String?) :
    ResponseException(error, response, cachedResponseText)
