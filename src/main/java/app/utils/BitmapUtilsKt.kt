/*
 * Bitmap extensions that resize, clip to rounded corners or write the image to a file. Each one
 * returns a new bitmap or writes through a stream that use closes, even when compress throws.
 */
package app.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the aspect ratio. Landscape keeps newWidth and derives the height, while portrait or
 * square keeps newHeight: 400x200 (ratio 2) into 100x100 gives 100x50, and 200x400 (ratio 0.5)
 * gives 50x100.
 */
fun Bitmap.scaleToFit(newWidth: Int, newHeight: Int): Bitmap {
    val ratio: Float = width.toFloat() / height;
    var calculatedWidth: Int = newWidth;
    var calculatedHeight: Int = newHeight;

    if (ratio > 1) {
        // Landscape; adjust height proportionally
        calculatedHeight = (newWidth / ratio).toInt();
    } else {
        // Portrait or square; adjust width proportionally
        calculatedWidth = (newHeight * ratio).toInt();
    }

    return Bitmap.createScaledBitmap(this, calculatedWidth, calculatedHeight, true);
}

fun Bitmap.scaleByPercent(percentage: Int): Bitmap {
    // Integer division: a width of 250 at 20 percent gives 250 - 2*20 = 210, and widths under 100
    // are not reduced at all.
    val newWidth = width - width / 100 * percentage
    val newHeight = height - height / 100 * percentage

    return Bitmap.createScaledBitmap(this, newWidth, newHeight, false)
}

/**
 * The format argument decides the encoding, so passing PNG here writes PNG data.
 */
fun Bitmap.saveAsJpeg(target: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 100): Unit {
    FileOutputStream(target).use { outputStream ->
        this.compress(format, quality, outputStream);
    }
}

fun Bitmap.saveAsPng(target: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100): Unit {
    FileOutputStream(target).use { outputStream ->
        this.compress(format, quality, outputStream);
    }
}

/**
 * Fills a rounded rectangle with the source image through a clamped shader, on a transparent
 * ARGB_8888 bitmap of the same size, so the cut corners stay transparent.
 */
fun Bitmap.roundCorners(cornerRadius: Float): Bitmap {
    val output: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    val canvas = Canvas(output);

    val paint = Paint();
    paint.setAntiAlias(true);

    // Create a shader that draws the original bitmap so it acts as the fill
    val shader: BitmapShader = BitmapShader(this, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    paint.setShader(shader);

    val rect: RectF = RectF(0.0f, 0.0f, width.toFloat(), height.toFloat());

    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

    return output;
}
