package net.misarex

import io.ktor.client.plugins.ConnectTimeoutException
import io.ktor.client.plugins.SocketTimeoutException
import io.ktor.client.request.HttpRequestData
import java.io.IOException

/**
 * Turns OkHttp's timeout into ktor's connect or socket timeout for [requestData]; any other
 * failure is passed on unchanged.
 */
internal fun mapOkHttpException(requestData: HttpRequestData, origin: IOException): Throwable =
    if (origin is java.net.SocketTimeoutException) {
        if (origin.message?.contains("connect", ignoreCase = true) == true) {
            ConnectTimeoutException(requestData, origin)
        } else {
            SocketTimeoutException(requestData, origin)
        }
    } else {
        origin
    }
