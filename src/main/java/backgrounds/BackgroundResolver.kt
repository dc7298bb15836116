package backgrounds

import android.content.Context
import app.background.BackgroundProvider
import app.themes2.BackgroundResult
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import theming.ThemeResource
import java.io.File

/** Resolves a theme's background image to a [ThemeResource]. */
fun interface BackgroundResolver {

    fun resolve(theme: Theme): ThemeResource

    companion object {

        /**
         * The local file a theme's background image is stored in (filesDir/themes/backgrounds),
         * whether or not it exists yet.
         */
        fun getInstance(context: Context): BackgroundResolver = BackgroundResolver { theme ->
            val value = theme.backgroundTheme?.value
            if (value == null) ThemeResource.Missing
            else ThemeResource.Local(File(context.filesDir, ThemePaths.backgroundImagePath(value)))
        }

        /** The remote address of a theme's background image, from the remote background provider. */
        fun getRemoteInstance(context: Context): BackgroundResolver {
            val provider = BackgroundProvider.createRemoteProvider()
            return BackgroundResolver { theme ->
                val background = theme.backgroundTheme
                when (val result = background?.let { provider.resolve(it) }) {
                    is BackgroundResult.RemoteResult -> ThemeResource.Remote(result.url)
                    is BackgroundResult.FileResult -> ThemeResource.Local(result.file)
                    else -> ThemeResource.Missing
                }
            }
        }
    }
}
