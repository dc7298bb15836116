package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app-wide preferences file. The build has no androidx.security-crypto, so the file is the
 * private (app-only) default preferences file of the package.
 */
fun getEncryptedSharedPreferences(context: Context): SharedPreferences =
    context.applicationContext.getSharedPreferences(
        "${context.packageName}_preferences",
        Context.MODE_PRIVATE
    )
