/*
 * Asks the resource provider, then the local one, then the remote one, and returns the first
 * result that is not Unresolved.
 */
package app.background

import app.themes2.BackgroundResult
import com.velmerel.model.BackgroundTheme

class CompositeBackgroundProvider(
    private val localResourceProvider: BackgroundProvider,
    private val remoteResourceProvider: BackgroundProvider,
    private val resResourceProvider: BackgroundProvider
) : BackgroundProvider {

    init {
        // require throws IllegalArgumentException if the local or remote slot holds any other
        // type; the res slot is not checked.
        require(localResourceProvider is LocalBackgroundProvider)
        require(remoteResourceProvider is RemoteBackgroundProvider)
    }

    override fun resolve(backgroundTheme: BackgroundTheme): BackgroundResult {
        // The resource provider is tried first even though it is the last constructor argument.
        var mBackgroundImage = resResourceProvider.resolve(backgroundTheme)
        if (mBackgroundImage is BackgroundResult.Unresolved) {
            mBackgroundImage = localResourceProvider.resolve(backgroundTheme)
        }

        if (mBackgroundImage is BackgroundResult.Unresolved) {
            mBackgroundImage = remoteResourceProvider.resolve(backgroundTheme)
        }

        return mBackgroundImage
    }

    companion object
}
