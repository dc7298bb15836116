/*
 * Runs GameSessionDao's SQL on a RoomDatabase and maps the GameSessionEntity fields to the renamed
 * columns practiceDate, practiceType and answersJson.
 */
package app.content

import androidx.room.RoomDatabase
import app.content.local.executeWrite
import app.content.local.long
import app.content.local.queryRows
import app.content.local.string

/** Implementation of [GameSessionDao] in the form Room generates: each method runs its annotation's SQL. */
class GameSessionDao_Impl(private val __db: RoomDatabase) : GameSessionDao {

    override fun insertSession(session: GameSessionEntity) {
        // Values bind in column order: playedAt goes to practiceDate, wordPackId to practiceType
        // and payload to answersJson. A row with the same id is replaced.
        __db.executeWrite(
            "INSERT OR REPLACE INTO `game_sessions` (`id`,`gameType`,`score`,`practiceDate`,`practiceType`,`answersJson`) VALUES (?,?,?,?,?,?)",
            session.id, session.gameType, session.score, session.playedAt, session.wordPackId, session.payload,
        )
    }

    override fun getAllSessions(): List<GameSessionEntity> =
        __db.queryRows("SELECT * FROM game_sessions ORDER BY practiceDate DESC", emptyMap()) {
            // NULL columns read back as "" or 0. score is read as a long and narrowed with toInt.
            GameSessionEntity(
                id = it.string("id") ?: "",
                gameType = it.string("gameType") ?: "",
                score = (it.long("score") ?: 0L).toInt(),
                playedAt = it.long("practiceDate") ?: 0L,
                wordPackId = it.string("practiceType") ?: "",
                payload = it.string("answersJson") ?: "",
            )
        }
}
