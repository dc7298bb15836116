package yg

/** One row of the reminder sounds list: the sound id (sounds_ids), its name, and whether it is chosen. */
data class SoundItem(
    val id: String,
    val title: String,
    val isSelected: Boolean = false,
)
