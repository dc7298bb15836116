/*
 * Declares suspending writes and reads of journey_round rows. Both lookups keep only rounds whose
 * outcome is 'passed'.
 */
package app.content

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Suspending DAO for journey_round; the implementation completes each call through its
 * continuation.
 */
@Dao
interface JourneyRoundDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(row: JourneyRound)

    /**
     * Every passed round of the chapter, with no ORDER BY.
     */
    @Query("SELECT * FROM journey_round WHERE chapter_id = :chapterId AND outcome = 'passed'")
    suspend fun findPassedByChapter(chapterId: String): List<JourneyRound>

    /**
     * The newest passed round of one game in the chapter, by created_at, or null if there is none.
     */
    @Query("SELECT * FROM journey_round WHERE chapter_id = :chapterId AND game_index = :gameIndex AND outcome = 'passed' ORDER BY created_at DESC LIMIT 1")
    suspend fun findLatestPassedByChapter(chapterId: String, gameIndex: Int): JourneyRound?
}
