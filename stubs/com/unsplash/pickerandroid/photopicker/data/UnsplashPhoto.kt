// Stand-in for com.github.unsplash:unsplash-photopicker-android (JitPack only, vendored in obfuscated
// form): the photo model returned by the Unsplash API and handed back by the picker.
package com.unsplash.pickerandroid.photopicker.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnsplashPhoto(
    val id: String,
    val created_at: String? = null,
    val width: Int = 0,
    val height: Int = 0,
    val color: String? = "#000000",
    val likes: Int = 0,
    val description: String? = null,
    val urls: UnsplashUrls,
    val links: UnsplashLinks? = null,
    val user: UnsplashUser? = null,
) : Parcelable

@Parcelize
data class UnsplashUrls(
    val thumb: String? = null,
    val small: String,
    val medium: String? = null,
    val regular: String? = null,
    val large: String? = null,
    val full: String? = null,
    val raw: String? = null,
) : Parcelable

@Parcelize
data class UnsplashLinks(
    val self: String? = null,
    val html: String? = null,
    val download: String? = null,
    val download_location: String? = null,
) : Parcelable

@Parcelize
data class UnsplashUser(
    val id: String,
    val username: String,
    val name: String? = null,
    val portfolio_url: String? = null,
    val links: UnsplashLinks? = null,
) : Parcelable

/** The photos of a search result page. */
data class SearchResponse(
    val total: Int,
    val total_pages: Int,
    val results: List<UnsplashPhoto>,
)

/** A photo of the picker's lists. */
typealias Photo = UnsplashPhoto
