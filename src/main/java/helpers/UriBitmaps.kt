package helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Reads a picked image (a content or file Uri) into a bitmap. */
object UriBitmaps {

    /** The bytes behind the Uri; null when it cannot be opened or read. */
    fun readUri(context: Context, uri: Uri): ByteArray? =
        runCatching { context.contentResolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()

    /** The decoded image; null when there are no bytes or they are not an image. */
    fun decodeBitmap(bytes: ByteArray?): Bitmap? =
        bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
