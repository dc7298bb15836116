package net.misarex

import dt.b_2
import dt.h_2

/**
 * Creates [OkHttpEngine] instances using an [OkHttpEngineConfig].
 */
public object OkHttpEngineFactory : h_2<OkHttpEngineConfig> {

    /**
     * Each call gets a fresh config, with block applied before the engine exists.
     */
    override fun a(block: OkHttpEngineConfig.() -> Unit): b_2 =
        OkHttpEngine(OkHttpEngineConfig().apply(block))
}
