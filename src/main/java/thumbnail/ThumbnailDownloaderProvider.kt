package thumbnail

import android.content.Context
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import com.velmerel.themes.DownloadState
import endpoints.ImageType
import endpoints.RemoteResource
import endpoints.ResourceUris
import java.io.File

/** Tells which themes can get their thumbnail, and where the thumbnail is stored. */
class ThumbnailDownloader(private val context: Context) {

    /** filesDir/themes/thumbnails/<background>_thumbnail.jpg */
    fun thumbnailFile(theme: Theme): File =
        File(context.filesDir, "themes/thumbnails/${theme.thumbnailImageName}.jpg")

    /**
     * Downloaded, with the remote thumbnail address, once the theme's background image is on disk;
     * NotDownloaded before.
     */
    fun downloadState(theme: Theme): DownloadState {
        val background = File(context.filesDir, ThemePaths.backgroundImagePath(theme.backgroundTheme?.value))
        if (theme.backgroundTheme?.value == null || !background.exists()) return DownloadState.NotDownloaded
        val url = ResourceUris.toUri(RemoteResource.AssetResource(theme.thumbnailImageName, ImageType.Image)).toString()
        return DownloadState.Downloaded(url)
    }
}

object ThumbnailDownloaderProvider {
    fun get(context: Context): ThumbnailDownloader = ThumbnailDownloader(context.applicationContext)
}
