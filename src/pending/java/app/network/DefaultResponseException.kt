package app.network

import mt.c_2

/**
 * cachedResponseText defaults to null, so callers may leave it out.
 */
class DefaultResponseException(
    error: String,
    response: c_2,
    cachedResponseText: String? = null,
) : ResponseException(
    error = error,
    response = response,
    cachedResponseText = cachedResponseText,
)
