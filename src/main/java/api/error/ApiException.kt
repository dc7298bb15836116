/*
 * A Throwable that carries a message, an optional cause and a private params map.
 */
package api.error

class ApiException(
    message: String?,
    cause: Throwable? = null,
    private val params: Map<String, Any?> = emptyMap()
) : Throwable(message, cause)
