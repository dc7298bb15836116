package api.error

import http.HttpResponse

/**
 * The api name becomes the message; HTTP code and message go into params.
 */
fun fromResponse(api: String?, response: HttpResponse): ApiException {
    val status = response.code
    val message = response.message
    return ApiException(
        message = api,
        params = mapOf("code" to status, "message" to message),
    )
}
