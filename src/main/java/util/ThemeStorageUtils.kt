package util

import android.content.Context
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import java.io.File

object ThemeStorageUtils {
    /** True once the theme's files were extracted to filesDir/themes/details/<id>. */
    fun isDownloaded(theme: Theme, context: Context): Boolean =
        File(context.filesDir, ThemePaths.detailsPath(theme.id)).exists()
}
