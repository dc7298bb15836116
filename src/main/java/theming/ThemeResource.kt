package theming

import java.io.File

/** Where a theme's background is: a local file, or a remote address (its toString()). */
sealed class ThemeResource {

    data class Local(val file: File) : ThemeResource()

    data class Remote(val url: String) : ThemeResource() {
        override fun toString(): String = url
    }

    object Missing : ThemeResource()
}
