package androidx.startup

import android.content.Context

/**
 * For tests: runs the manifest's androidx.startup initializers for this Application through a new AppInitializer, as
 * a device does at process start (the library keeps one AppInitializer, and what it started, per process).
 */
fun startInitializers(context: Context) {
    val initializer = AppInitializer(context)
    AppInitializer.setDelegate(initializer)
    initializer.discoverAndInitialize(InitializationProvider::class.java)
}
