/*
 * Maps every theme to a remote image URI built by ResourceUris, so resolve never returns
 * Unresolved. That makes it the last resort in the composite.
 */
package app.background

import app.model.BackgroundType
import app.themes2.BackgroundResult
import com.velmerel.model.BackgroundTheme
import endpoints.ImageType
import endpoints.RemoteResource
import endpoints.ResourceUris

class RemoteBackgroundProvider(
    private val host: String
) : BackgroundProvider {

    override fun resolve(backgroundTheme: BackgroundTheme): BackgroundResult {
        if (backgroundTheme.type == BackgroundType.video) { // Video backgrounds resolve to their remote frame image.
            // For example, a video value of ocean asks for the asset ocean_frame.
            val frameName = "${backgroundTheme.value}_frame"
            val remoteResource = RemoteResource.AssetResource(frameName, ImageType.Image)
            val uri = ResourceUris.toUri(remoteResource).toString()
            return BackgroundResult.RemoteResult(uri)
        } else {
            // Non-video themes use the value itself as the asset name.
            val filePath = backgroundTheme.value.toString()
            val remoteResource = RemoteResource.AssetResource(filePath, ImageType.Image)
            val uri = ResourceUris.toUri(remoteResource).toString()
            return BackgroundResult.RemoteResult(uri)
        }
    }

}
