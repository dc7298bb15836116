package app.content

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A quote the user wrote, with the app language at the time it was added. */
@Entity(tableName = "own_content")
data class OwnContent(
    @PrimaryKey val id: String,
    val quote: String,
    val language: String?,
    val createdAt: Long,
)
