package com.velmerel.themes

import com.google.gson.annotations.SerializedName

/** The detail of one theme: where its archive (fonts, background, audio) can be downloaded. */
data class ThemeDetailResponseBody(
    @SerializedName("download_url")
    val downloadUrl: String,
)
