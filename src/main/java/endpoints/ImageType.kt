package endpoints

/**
 * The kind of a remote asset; [fileName] gives the extension appended to the asset name.
 */
enum class ImageType(private val extension: String) {
    Image(".jpg"),
    Video(".mp4"),
    Audio(".mp3");

    fun fileName(): String = extension
}
