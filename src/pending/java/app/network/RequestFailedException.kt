package app.network

import lt.c_2

/**
 * Returned when a request to the server fails.
 */
class RequestFailedException(message: String, request: c_2) : Exception(
    "HTTP request to ${request.i().c()} (${request.h().f()}) failed with message: $message"
)
