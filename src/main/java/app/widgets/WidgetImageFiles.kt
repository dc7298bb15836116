package app.widgets

import app.view.components.FileSet
import app.view.components.ThemePaths
import java.io.File

// Shape-specific image first, then the shared fallbacks; only existing files are kept
fun FileSet.imagesForShape(shape: ImageShape): List<File> {
    val first = when (shape) {
        ImageShape.Square -> imagesDir
        ImageShape.Portrait -> zipDir
        ImageShape.Vertical -> logDir
        ImageShape.Horizontal -> audioDir
    }
    // isFile also drops directories and missing paths, so the list can be empty or lack the
    // shape-specific entry.
    return listOfNotNull(first, cacheDir, tempDir, dataDir).filter { it.isFile }
}

// The same choice for a theme's asset files: the shape's widget image, then the widget-optimised
// and main images.
fun ThemePaths.imagesForShape(shape: ImageShape): List<File> {
    val first = when (shape) {
        ImageShape.Square -> widgetSquare
        ImageShape.Portrait -> widgetPortrait
        ImageShape.Vertical -> widgetVertical
        ImageShape.Horizontal -> widgetHorizontal
    }
    return listOfNotNull(first, widgetOptimized, main).filter { it.isFile }
}
