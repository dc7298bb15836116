/*
 * Stores a fetched onboarding config as JSON in a file under the app's files directory and reads
 * it back as screens. An empty list stands for a missing or unreadable cache.
 */
package app.onboarding2

import android.content.Context
import app.json.defaultJsonFormat
import com.velmerel.model.Screen
import app.utils.logError
import com.velmerel.model.OnboardingJson
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class DiskOnboardingDatasource(
    private val localFileName : String,
    private val context: Context
) {

    private fun cacheFile(): File {
        return File(context.filesDir, localFileName)
    }

    suspend fun saveOnboarding(json : OnboardingJson){
        withContext(Dispatchers.IO){
            // Only the immediate parent folder is created, which matters when localFileName names
            // a subfolder; outputStream replaces any earlier content.
            cacheFile().parentFile?.mkdir()
            cacheFile().outputStream().use {
                val str = defaultJsonFormat.encodeToString(json)
                it.write(str.toByteArray())
            }
        }
    }

    fun loadCachedOnboarding(): List<Screen>{
        // A missing file or any read or decode error yields an empty list, which callers can treat
        // as no cache.
        return  if (cacheFile().exists()){
            try {
                val json = cacheFile().readBytes().decodeToString()
                defaultJsonFormat.decodeFromString<OnboardingJson>(json).toOnboardingScreens()
            } catch (e: Exception) {
                logError(e)
                emptyList()
            }
        }else{
            emptyList()
        }
    }

}
