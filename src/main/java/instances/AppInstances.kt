package instances

import android.app.Application

/**
 * Holds the running Application, registered once from Application.onCreate, for code that needs
 * the app instance without being handed a context.
 */
object AppInstances {

    @Volatile
    private var app: Application? = null

    val application: Application
        get() = checkNotNull(app) { "AppInstances.register must run in Application.onCreate first" }

    val isRegistered: Boolean
        get() = app != null

    fun register(application: Application) {
        app = application
    }
}
