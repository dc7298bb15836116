package extensions

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import java.io.File

object ThemeUtils {
    /**
     * The theme's background video on this device: the path held in the background itself, else the
     * downloaded asset under filesDir. Null while neither file exists.
     */
    fun videoUri(theme: Theme, context: Context): Uri? {
        val name = theme.backgroundTheme?.value ?: return null
        val direct = File(name)
        if (direct.exists()) return direct.toUri()
        val asset = File(context.filesDir, ThemePaths.videoAssetPath(name))
        return if (asset.exists()) asset.toUri() else null
    }
}
