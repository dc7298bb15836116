/*
 * Builds a fresh OkHttpEngineConfig on each create call, applies the caller's block to it, and
 * wraps the result in a new OkHttpEngine.
 */
package net.misarex

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory

/**
 * Creates [OkHttpEngine] instances using an [OkHttpEngineConfig].
 */
public object OkHttpEngineFactory : HttpClientEngineFactory<OkHttpEngineConfig> {

    override fun create(block: OkHttpEngineConfig.() -> Unit): HttpClientEngine =
        OkHttpEngine(OkHttpEngineConfig().apply(block))
}
