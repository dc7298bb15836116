/*
 * Two kinds of shareable media, each carrying the MIME type it declares.
 */
package app.prompt

import android.graphics.Bitmap
import java.io.File

sealed class ShareContent(val mimeType: String) {
    class ImageContent(val bitmap: Bitmap) : ShareContent("image/jpeg")
    class VideoContent(val file: File) : ShareContent("video/mp4")
}
