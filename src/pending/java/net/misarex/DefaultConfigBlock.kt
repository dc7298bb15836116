package net.misarex

import okhttp3.OkHttpClient

/**
 * Default for OkHttpEngineConfig.config; runs in order on the builder receiver.
 */
internal val DefaultConfigBlock: OkHttpClient.Builder.() -> Unit = {
    i(false)
    j(false)
    R(true)
}
