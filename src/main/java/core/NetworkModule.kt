package core

import com.velmerel.managers.AppContextHolder
import okhttp3.OkHttpClient

object NetworkModule {
    /** The app's shared HTTP client. */
    fun httpClient(): OkHttpClient = AppContextHolder.getOkHttpClient()
}
