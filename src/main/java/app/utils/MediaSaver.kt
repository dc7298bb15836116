package app.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.prompt.ShareContent
import java.io.File
import java.util.UUID

/**
 * Saves shared images and videos to the device's gallery through the MediaStore.
 */
object MediaSaver {

    /** A new random id. */
    fun generateId(): String = UUID.randomUUID().toString()

    /** Saves the bitmap as a PNG picture; null when there is no bitmap, the MediaStore gives no entry or the picture is not written. */
    fun saveBitmap(resolver: ContentResolver, bitmap: Bitmap?, displayName: String, description: String): Uri? =
        bitmap?.let { saveImage(resolver, it, displayName, description, "image/png", Bitmap.CompressFormat.PNG) }

    /** Copies the video file into the gallery; null when the MediaStore gives no entry. */
    fun saveVideoFile(resolver: ContentResolver, file: File, displayName: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            }
        }
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        resolver.openOutputStream(uri)?.use { output ->
            file.inputStream().use { input -> input.copyTo(output) }
        }
        return uri
    }

    /** Saves an image as JPEG or a video as MP4, named by the current time. */
    fun saveResource(context: Context, resource: ShareContent): Result<Uri> = runCatching {
        val name = System.currentTimeMillis().toString()
        val uri = when (resource) {
            is ShareContent.ImageContent -> saveImage(
                context.contentResolver, resource.bitmap, "$name.jpg", "", resource.mimeType, Bitmap.CompressFormat.JPEG
            )
            is ShareContent.VideoContent -> saveVideoFile(context.contentResolver, resource.file, "$name.mp4")
        }
        requireNotNull(uri) { "MediaStore returned no entry" }
    }

    fun saveToGallery(context: Context, resource: ShareContent): Result<Uri> = saveResource(context, resource)

    private fun saveImage(
        resolver: ContentResolver,
        bitmap: Bitmap,
        displayName: String,
        description: String,
        mimeType: String,
        format: Bitmap.CompressFormat
    ): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.DESCRIPTION, description)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        val saved = resolver.openOutputStream(uri)?.use { output -> bitmap.compress(format, 100, output) } == true
        // A picture that was not written leaves no empty entry behind and is not shared.
        if (!saved) resolver.delete(uri, null, null)
        return uri.takeIf { saved }
    }
}
