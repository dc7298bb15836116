/*
 * Supplies a private app directory for images and JPEG file paths named by the current
 * milliseconds; createImageFile only builds the path and creates nothing on disk.
 */
package com.velmerel.managers

import android.content.Context

import java.io.File

object ImageFiles {
    fun getImagesDir(context: Context): File {
        return context.getDir("Imagesfacts", Context.MODE_PRIVATE)
    }

    fun createImageFile(
        context: Context,
        parent: File = getImagesDir(context),
    ): File {
        return File(parent, "${System.currentTimeMillis()}_Original.jpg")
    }
}
