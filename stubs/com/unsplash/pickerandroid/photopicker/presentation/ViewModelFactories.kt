// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): builds the picker's view model factory over the Unsplash API client.
package com.unsplash.pickerandroid.photopicker.presentation

import androidx.lifecycle.ViewModelProvider
import app.photopicker.repository.PhotoRepository
import com.unsplash.pickerandroid.photopicker.data.NetworkEndpoints
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ViewModelFactories {

    private val endpoints: NetworkEndpoints by lazy {
        Retrofit.Builder()
            .baseUrl("https://api.unsplash.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(NetworkEndpoints::class.java)
    }

    fun create(): ViewModelProvider.Factory = UnsplashPickerViewModel.Factory(PhotoRepository(endpoints))

    companion object {
        val instance: ViewModelFactories by lazy { ViewModelFactories() }
    }
}
