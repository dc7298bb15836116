/*
 * Wraps a failed Retrofit response as an ApiException whose message is api and whose params hold
 * status and reason.
 */
package api.error

import retrofit2.Response

fun fromResponse(api: String?, response: Response<*>): ApiException {
    val status = response.code()
    val message = response.message()
    return ApiException(
        message = api,
        params = mapOf("code" to status, "message" to message),
    )
}
