/*
 * Gives OkHttp a disk cache in an okhttp folder under the app cache directory, creating the folder
 * if it is absent; the size limit is 40 × 1024³ bytes (40 GiB).
 */
package com.velmerel.managers

import android.content.Context

import java.io.File

import okhttp3.Cache

object HttpCacheProvider {
    fun getCacheDirectory(context: Context): File {
        val directory = File(context.cacheDir, "okhttp")
        if (!directory.exists()) {
            directory.mkdir()
        }
        return directory
    }

    fun createCache(context: Context): Cache = Cache(getCacheDirectory(context), 40.times(1024L*1024*1024))


}
