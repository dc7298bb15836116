package app.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One played practice game: its type, score, time, word pack and the answers as JSON. */
@Entity(tableName = "game_sessions")
data class GameSessionEntity(
    @PrimaryKey val id: String,
    val gameType: String,
    val score: Int,
    @ColumnInfo(name = "practiceDate") val playedAt: Long,
    @ColumnInfo(name = "practiceType") val wordPackId: String,
    @ColumnInfo(name = "answersJson") val payload: String,
)
