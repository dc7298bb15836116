package app.content

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One played round of a journey chapter, with its questions and answers as JSON. */
@Entity(tableName = "journey_round")
data class JourneyRound(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "chapter_id") val chapterId: String,
    @ColumnInfo(name = "chapter_index") val chapterIndex: Int,
    @ColumnInfo(name = "game_index") val gameIndex: Int,
    @ColumnInfo(name = "game_kind") val gameKind: String,
    val mechanic: String?,
    val score: Int,
    val outcome: String,
    @ColumnInfo(name = "questions_json") val questionsJson: String?,
    @ColumnInfo(name = "answers_json") val answersJson: String?,
    @ColumnInfo(name = "config_version") val configVersion: Int,
    @ColumnInfo(name = "created_at") val createdAt: Long,
)
