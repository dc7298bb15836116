/*
 * Describes remote files as a base URL, a root path and path segments. Fonts sit under fonts, and
 * assets sit under assets with the image type's file suffix appended.
 */
package endpoints

sealed class RemoteResource(
    val baseUrl: String = "https://assets.example",
    val rootPath: String = "facts",
    val segments: List<String> = emptyList()
) {
    class FontResource(private val fontFile: String) :
        RemoteResource(segments = listOf("fonts", fontFile))

    class AssetResource(private val resource: String, private val type: ImageType) :
        RemoteResource(segments = listOf("assets", resource + type.fileName()))
}
