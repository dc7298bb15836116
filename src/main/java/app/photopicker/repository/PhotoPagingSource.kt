/*
 * Supplies the Paging library with photo pages fetched from the network, keyed by page number
 * starting at 1. load fetches one page and maps an unsuccessful response or any exception to
 * LoadResult.Error instead of throwing, while getRefreshKey picks the key to reload after
 * invalidation.
 */
package app.photopicker.repository

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.photopicker.PhotoPickerConfig
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import com.unsplash.pickerandroid.photopicker.data.Photo

class PhotoPagingSource(
    private val endpoints: NetworkEndpoints,
) : PagingSource<Int, Photo>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Photo> {
        val page = params.key ?: 1
        return try {
            val response = endpoints.loadPhotos(PhotoPickerConfig.clientId, page, params.loadSize)
            if (response.isSuccessful) {
                val json = response.body() ?: emptyList()
                // An empty result ends paging; otherwise the key advances by whole multiples of
                // the page size, e.g. page 3 with loadSize 20 and page size 20 gives 4.
                val nextKey = if (json.isEmpty()) null else page + params.loadSize / PhotoPickerConfig.pageSize
                val prevPage = if (page == 1) null else page - 1
                LoadResult.Page(data = response.body()!!, prevKey = prevPage, nextKey = nextKey)
            } else {
                LoadResult.Error(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Only the message is kept, so the original exception type and stack trace are lost.
            LoadResult.Error(Exception(e.message))
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Photo>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }
}
