package app.model

/** A background sound offered in the sound settings: its shown name and its id. */
data class BackgroundSound(
    val name: String,
    val id: String,
)
