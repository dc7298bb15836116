package app.network

import mt.c_2

/**
 * Passes all arguments through to ResponseException unchanged; cachedResponseText may be null.
 */
class ClientResponseException(error: String, response: c_2, cachedResponseText: String?) :
    ResponseException(error, response, cachedResponseText)
