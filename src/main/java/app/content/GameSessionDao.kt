/*
 * Declares the writes and reads of played practice games. GameSessionDao_Impl runs the same SQL.
 */
package app.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** Played practice games (game_sessions). */
@Dao
interface GameSessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSession(session: GameSessionEntity)

    /**
     * Newest game first, by practiceDate.
     */
    @Query("SELECT * FROM game_sessions ORDER BY practiceDate DESC")
    fun getAllSessions(): List<GameSessionEntity>
}
