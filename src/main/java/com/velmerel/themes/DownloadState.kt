package com.velmerel.themes

/** Where a theme's remote asset stands: not downloaded yet, or downloaded from url. */
sealed class DownloadState {
    object NotDownloaded : DownloadState()

    data class Downloaded(val url: String) : DownloadState()
}
