package instances

import android.app.Application
import app.abtest.cache.AbTestRemoteCache
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BackgroundSoundManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.TextToSpeechManager

/**
 * Holds the running Application, registered once from Application.onCreate, for code that needs
 * the app instance without being handed a context, and hands it to the managers that need it first.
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
        AnalyticsManager.initialize(application)
        CategoryManager.initialize(application)
        ContentManager.init(application)
        FavoritesManager.initialize(application)
        PastQuotesManager.init(application)
        QuotesManager.init(application)
        RaltaTorManager.init(application)
        BackgroundSoundManager.init(application)
        TextToSpeechManager.initialize(application)
        AbTestRemoteCache.initialize()
    }
}
