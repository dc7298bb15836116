package net.misarex

import io.ktor.client.engine.HttpClientEngineConfig
import okhttp3.OkHttpClient
import okhttp3.WebSocket

/**
 * Configuration for the [OkHttpEngine].
 */
public class OkHttpEngineConfig : HttpClientEngineConfig() {

    /**
     * Optional [OkHttpClient].
     */
    public var client: OkHttpClient? = null

    /**
     * Optional [WebSocket.Factory].
     */
    public var webSocketFactory: WebSocket.Factory? = null

    /**
     * Block that configures an [OkHttpClient.Builder].
     */
    public var config: OkHttpClient.Builder.() -> Unit = DefaultConfigBlock

    /**
     * Ping interval. Default: 10.
     */
    public var pingInterval: Int = 10
}
