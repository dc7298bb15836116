// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): the Unsplash API endpoints the picker pages through (base URL https://api.unsplash.com/).
package com.unsplash.pickerandroid.photopicker.data

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface NetworkEndpoints {

    @GET("photos")
    suspend fun loadPhotos(
        @Query("client_id") clientId: String,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
    ): Response<List<Photo>>

    @GET("search/photos")
    suspend fun searchPhotos(
        @Query("client_id") clientId: String,
        @Query("query") criteria: String,
        @Query("page") page: Int,
        @Query("per_page") pageSize: Int,
    ): Response<SearchResponse>

    /** Unsplash asks that each used photo's download_location is called once. */
    @GET
    suspend fun trackDownload(@Url url: String): Response<Unit>
}
