/*
 * Default OkHttp builder setup: follows no HTTP or HTTPS redirects and retries on connection
 * failure.
 */
package net.misarex

import okhttp3.OkHttpClient

internal val DefaultConfigBlock: OkHttpClient.Builder.() -> Unit = {
    followRedirects(false)
    followSslRedirects(false)
    retryOnConnectionFailure(true)
}
