/*
 * Resolves a theme to a file in the app's private files directory. Video themes map to their
 * extracted frame image, file themes to the path ThemeImages gives, and other types to a
 * background image path. A missing frame or background file falls back to the interface default,
 * Unresolved.
 */
package app.background

import android.content.Context
import app.model.BackgroundType
import app.themes2.BackgroundResult
import com.velmerel.managers.ThemeImages
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import java.io.File

class LocalBackgroundProvider(
    private val context: Context,
    private val themesBackgroundPath: String,
    private val themesThumbnailsPath: String
): BackgroundProvider {

    override fun resolve(backgroundTheme: BackgroundTheme): BackgroundResult {
        if (backgroundTheme.type == BackgroundType.video) { // Video backgrounds resolve to their extracted frame image.
            val imagePath = ThemePaths.frameImagePath(backgroundTheme.value)
            // The let turns a missing frame file into null, so only an existing file is returned.
            var imageFile = File(context.filesDir, imagePath).let { file ->
                if (file.exists()) {
                    file
                } else {
                    null
                }
            }

            if (imageFile != null) {
                return BackgroundResult.FileResult(imageFile)
            }

            // With no frame on disk the result is Unresolved, which lets the composite try the
            // remote provider.
            return super.resolve(backgroundTheme)
        } else if (backgroundTheme.type == BackgroundType.file) {  // File backgrounds resolve to their real path in the file system.
            // This branch returns a FileResult without checking that the file exists, so it never
            // yields Unresolved.
            return BackgroundResult.FileResult(ThemeImages.getThemeImage(backgroundTheme, true))
        } else {
            val path = ThemePaths.backgroundImagePath(backgroundTheme.value)
            val file = File(context.filesDir, path)
            if (file.exists()) {
                return BackgroundResult.FileResult(file)
            }
        }

        // Only reached when a non-video, non-file background is missing on disk.
        return super.resolve(backgroundTheme)
    }

}
