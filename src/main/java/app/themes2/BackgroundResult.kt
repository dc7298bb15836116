package app.themes2

import java.io.File

/**
 * Where a theme's background image comes from, as resolved by the background providers: a file on
 * disk, a bundled resource, a remote address, or nothing ([Unresolved]), in which case the next
 * provider is asked.
 */
sealed class BackgroundResult {
    data class FileResult(val file: File) : BackgroundResult()

    data class ResourceResult(val resource: Int) : BackgroundResult()

    data class RemoteResult(val url: String) : BackgroundResult()

    data object Unresolved : BackgroundResult()
}
