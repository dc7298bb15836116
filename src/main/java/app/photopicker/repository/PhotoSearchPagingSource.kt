/*
 * Loads Unsplash search results for Paging, making one request per load. Keys are 1-based page
 * numbers, and each response becomes either a page or a load error.
 */
package app.photopicker.repository

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.photopicker.PhotoPickerConfig
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import com.unsplash.pickerandroid.photopicker.data.Photo

/**
 * Pages through the Unsplash search results for [criteria], like [PhotoPagingSource] does for the
 * editorial feed.
 */
class PhotoSearchPagingSource(
    private val endpoints: NetworkEndpoints,
    private val criteria: String,
) : PagingSource<Int, Photo>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Photo> {
        // A null key, on the first load or a fresh refresh, starts at page 1.
        val page = params.key ?: 1
        return try {
            val response = endpoints.searchPhotos(PhotoPickerConfig.clientId, criteria, page, params.loadSize)
            if (response.isSuccessful) {
                val body = response.body()
                // A null body counts as an empty page. With pageSize 30 and loadSize 90, the next
                // key after page 1 is 4.
                val photos = body?.results ?: emptyList()
                // Paging ends on an empty page or after the last page the search reports.
                val nextKey = if (photos.isEmpty() || (body != null && page >= body.total_pages)) null
                else page + params.loadSize / PhotoPickerConfig.pageSize
                val prevPage = if (page == 1) null else page - 1
                LoadResult.Page(data = photos, prevKey = prevPage, nextKey = nextKey)
            } else {
                LoadResult.Error(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Exceptions from the call become load errors instead of escaping load.
            LoadResult.Error(Exception(e.message))
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Photo>): Int? {
        // With no anchor the key is null, so paging restarts at page 1. A closest page with
        // prevKey 2 gives key 3.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
            }
        }
    }
}
