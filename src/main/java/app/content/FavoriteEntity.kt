package app.content

import androidx.room.Entity

/** A favorite quote with the first name placeholder value it was saved with ("" when none). */
@Entity(tableName = "favorites", primaryKeys = ["id", "placeholder"])
data class FavoriteEntity(
    val id: String,
    val quote: String,
    val date: Long,
    val placeholder: String = "",
)
