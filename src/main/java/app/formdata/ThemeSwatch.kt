/*
 * Immutable record of one theme entry, every field held as a string.
 */
package app.formdata

class ThemeSwatch(
    val id: String,
    val name: String,
    val type: String,
    val value: String,
    val averageColor: String
)
