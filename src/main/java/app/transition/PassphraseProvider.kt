package app.transition

import com.velmerel.managers.AppContextHolder
import android.content.pm.PackageManager

/**
 * The passphrase of the encrypted content database. It is not part of the sources: it is read from
 * the application's manifest meta-data "content_db_passphrase", and is empty when the build does
 * not supply one (then the encrypted database cannot be opened).
 */
object PassphraseProvider {
    private const val META_DATA_KEY = "content_db_passphrase"

    fun passphrase(): String {
        val context = AppContextHolder.context
        val info = runCatching {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }.getOrNull()
        return info?.metaData?.getString(META_DATA_KEY).orEmpty()
    }
}
