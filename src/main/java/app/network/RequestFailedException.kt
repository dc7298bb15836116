package app.network

import io.ktor.client.request.HttpRequest

/**
 * Returned when a request to the server fails.
 */
class RequestFailedException(message: String, request: HttpRequest) : Exception(
    "HTTP request to ${request.url} (${request.method.value}) failed with message: $message"
)
