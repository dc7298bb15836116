/*
 * Builds paging streams for browsing and searching photos and reports downloads in the background.
 * Tracking runs on its own IO scope with a SupervisorJob, so one failed launch does not cancel
 * later ones.
 */
package app.photopicker.repository

import android.net.Uri
import android.util.Log
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.photopicker.PhotoPickerConfig
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import com.unsplash.pickerandroid.photopicker.data.Photo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class PhotoRepository(
    private val endpoints: NetworkEndpoints
) {
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Initial load equals pageSize, so every load requests the same count; a fresh
     * PhotoPagingSource is made whenever Paging invalidates the old one.
     */
    fun pagingData(pageSize: Int): Flow<PagingData<Photo>> {
        return Pager(
            config = PagingConfig(pageSize = pageSize, initialLoadSize = pageSize),
            pagingSourceFactory = { PhotoPagingSource(endpoints) }
        ).flow
    }

    /**
     * The criteria stay fixed for this Pager's lifetime, so a new search needs a new call.
     */
    fun searchPagingData(criteria: String, pageSize: Int): Flow<PagingData<Photo>> {
        return Pager(
            config = PagingConfig(pageSize = pageSize, initialLoadSize = pageSize),
            pagingSourceFactory = { PhotoSearchPagingSource(endpoints, criteria) }
        ).flow
    }

    fun trackDownloads(vararg url: String) {
        coroutineScope.launch {
            // Each URL gets client_id appended after any query parameters it already has.
            val modifiedUrls = url.map { singleUrl ->
                val uri = Uri.parse(singleUrl)
                    .buildUpon()
                    .appendQueryParameter("client_id", PhotoPickerConfig.clientId)
                    .build()
                    .toString()
                uri
            }
            modifiedUrls.forEach { singleUrl ->
                try {
                    // Requests run one after another; a failure is logged and the remaining URLs
                    // are still sent.
                    endpoints.trackDownload(singleUrl)
                } catch (throwable: Throwable) {
                    Log.e("Repository", throwable.message, throwable)
                }
            }

        }
    }
}
