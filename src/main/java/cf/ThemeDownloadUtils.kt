package cf

import android.content.Context
import com.velmerel.model.Theme
import util.ThemeStorageUtils

object ThemeDownloadUtils {
    /** True once the theme's files (its video among them) are on disk. */
    fun areAssetsDownloaded(theme: Theme, context: Context): Boolean = ThemeStorageUtils.isDownloaded(theme, context)
}
