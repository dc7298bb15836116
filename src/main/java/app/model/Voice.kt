/*
 * Describes a voice by id, name, accent and gender, flagged when free.
 */
package app.model

data class Voice(
    val id: String,
    val name: String,
    val accent: String,
    val gender: String,
    val free: Boolean
)
