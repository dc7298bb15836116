/*
 * Groups directory handles; only dataDir and cacheDir must be passed, and every one of them may be
 * null.
 */
package app.view.components

import java.io.File

class FileSet(
    val dataDir: File?,
    val cacheDir: File?,
    val tempDir: File? = null,
    val filesDir: File? = null,
    val imagesDir: File? = null,
    val audioDir: File? = null,
    val zipDir: File? = null,
    val logDir: File? = null,
)
