package di

import android.content.Context

/**
 * The app-wide dependency graph, built once from the application context (AppContextHolder.appGraph).
 */
class DependencyGraph private constructor(val context: Context) {

    companion object {
        fun create(context: Context): DependencyGraph =
            DependencyGraph(context.applicationContext ?: context)
    }
}
