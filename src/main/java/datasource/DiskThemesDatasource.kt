package datasource

import com.velmerel.managers.AppContextHolder
import com.velmerel.model.themes.Theme3

/** The themes already downloaded and unpacked on this device. */
object DiskThemesDatasource {

    /** True when [theme] can be loaded from disk without a download. */
    fun isDownloaded(theme: Theme3): Boolean =
        AppContextHolder.themesRepository.getThemeById(theme.id) != null
}
