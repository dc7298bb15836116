/*
 * Defines the contract for turning a background theme into a result, with a default resolve that
 * returns Unresolved so implementations can fall back to it when they find nothing. The companion
 * factory builds the three concrete providers and wraps them in one composite.
 */
package app.background

import android.content.Context
import app.themes2.BackgroundResult
import com.velmerel.model.BackgroundTheme

interface BackgroundProvider {

    fun resolve(backgroundTheme: BackgroundTheme): BackgroundResult {
        return BackgroundResult.Unresolved
    }

    companion object BackgroundProviderFactory {

        fun createProvider(context: Context): CompositeBackgroundProvider {
            // The arguments go in constructor order (local, remote, res), and the composite checks
            // the first two types at construction.
            return CompositeBackgroundProvider(createLocalProvider(context), createRemoteProvider(), createResProvider(context))
        }

        fun createLocalProvider(context: Context): BackgroundProvider {
            return LocalBackgroundProvider(context, "themes/backgrounds", "themes/thumbnails")
        }

        fun createResProvider(context: Context): BackgroundProvider {
            return ResBackgroundProvider(context.applicationContext)
        }

        fun createRemoteProvider(): BackgroundProvider {
            return RemoteBackgroundProvider("https://assets.cdn.example")
        }

    }

}
