/*
 * Turns ShareContent into MediaStore metadata for saving, and into a FileProvider content URI for
 * share intents. Images are first written to a fresh JPEG file.
 */
package app.prompt

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.utils.saveAsJpeg
import com.velmerel.managers.ShareFileManager

fun ShareContent.toContentValues(): ContentValues {
    return ContentValues().apply {
        // DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, which is why only this
        // value is divided.
        put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())

        when (this@toContentValues) {
            is ShareContent.ImageContent -> {
                // File names come from the current millisecond time, so two saves in the same
                // millisecond get the same name.
                val fileName = "${System.currentTimeMillis()}.jpg"
                put(MediaStore.Images.Media.TITLE, fileName)
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            }
            is ShareContent.VideoContent -> {
                val fileName = "${System.currentTimeMillis()}.mp4"
                put(MediaStore.Video.Media.TITLE, fileName)
                put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            }
        }
    }
}

fun ShareContent.getShareUri(context: Context): Uri {
    val file = when (this) {
        is ShareContent.ImageContent -> {
            val file = ShareFileManager.createShareImageFile(context)
            bitmap.saveAsJpeg(file)
            file
        }
        is ShareContent.VideoContent -> {
            file
        }
    }
    // FileProvider.getUriForFile throws IllegalArgumentException unless the file lies under a path
    // configured for this authority.
    return FileProvider.getUriForFile(context, "com.velmerel.facts.provider", file)
}
