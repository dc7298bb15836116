// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): pages the latest photos, or the search results while a query is typed.
package com.unsplash.pickerandroid.photopicker.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.photopicker.PhotoPickerConfig
import app.photopicker.repository.PhotoRepository
import com.unsplash.pickerandroid.photopicker.data.Photo
import com.unsplash.pickerandroid.photopicker.data.UnsplashPhoto
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach

@OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
class UnsplashPickerViewModel(private val repository: PhotoRepository) : ViewModel() {

    private val query = MutableStateFlow("")
    private val errorData = MutableLiveData<Boolean>()
    private val messageData = MutableLiveData<String>()
    private val loadingData = MutableLiveData<Boolean>()

    val error: LiveData<Boolean> get() = errorData
    val message: LiveData<String> get() = messageData
    val loading: LiveData<Boolean> get() = loadingData

    /** Latest photos for an empty query, otherwise the search results; typing is debounced. */
    val pagingData: LiveData<PagingData<Photo>> = query
        .debounce(500)
        .distinctUntilChanged()
        .onEach { loadingData.postValue(true) }
        .flatMapLatest { text ->
            if (text.isBlank()) repository.pagingData(PhotoPickerConfig.pageSize)
            else repository.searchPagingData(text, PhotoPickerConfig.pageSize)
        }
        .onEach { loadingData.postValue(false) }
        .cachedIn(viewModelScope)
        .asLiveData()

    fun search(text: String) {
        query.value = text.trim()
    }

    /** Unsplash asks for a download to be reported for each photo that is used. */
    fun saveSelection(photos: List<UnsplashPhoto>) {
        val locations = photos.mapNotNull { it.links?.download_location }
        if (locations.isNotEmpty()) repository.trackDownloads(*locations.toTypedArray())
    }

    /** Builds the view model over the Unsplash API. */
    class Factory(private val repository: PhotoRepository) : androidx.lifecycle.ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = UnsplashPickerViewModel(repository) as T
    }
}
