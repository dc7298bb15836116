/*
 * Stores and reads JourneyRound rows in the journey_round table through Room, with each call
 * shaped as a Kotlin suspend function that takes a Continuation and hands its work to
 * CoroutinesRoom.execute. The constructor compiles statement adapters once against the shared
 * RoomDatabase, and later calls rebind them per entity. insert writes all twelve fields in column
 * order, replacing a conflicting row. The two queries bind the chapter id (and game index), map
 * each cursor row back into a JourneyRound by column name, and return the pooled query object in
 * finally.
 */
package app.content;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class JourneyRoundDaoImpl implements JourneyRoundDao {
    /**
     * Every statement and transaction in this class runs against this one database instance.
     */
    private final RoomDatabase database;
    /**
     * Holds the compiled INSERT OR REPLACE, which is rebound for each JourneyRound passed to
     * insert.
     */
    private final EntityInsertionAdapter insertAdapter;
    /**
     * A reusable compiled statement that deletes every row of journey_round.
     */
    private final SharedSQLiteStatement deleteAdapter;

    public JourneyRoundDaoImpl(RoomDatabase database) {
        this.database = database;
        // Builds the SQL once and binds a JourneyRound into its twelve placeholders on each
        // insert.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts with an existing key replaces it instead
                // of failing. The column list fixes placeholder positions 1 to 12, which bind must
                // follow exactly.
                return "INSERT OR REPLACE INTO `journey_round` (`id`,`chapter_id`,`chapter_index`,`game_index`,`game_kind`,`mechanic`,`score`,`outcome`,`questions_json`,`answers_json`,`config_version`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Bridges the untyped adapter callback to the typed overload; passing anything
                // other than a JourneyRound fails with ClassCastException.
                bind(statement, (JourneyRound) entity);
            }

            // Placeholder indexes are 1-based and match the column list in createQuery. Each
            // nullable string is checked and bound as SQL NULL when absent, instead of being
            // passed to bindString.
            public void bind(SupportSQLiteStatement statement, JourneyRound entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getChapterId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getChapterId());
                }
                // The int fields are widened to long for bindLong and never bound as NULL, so
                // these columns always receive a number.
                statement.bindLong(3, entity.getChapterIndex());
                statement.bindLong(4, entity.getGameIndex());
                if (entity.getGameKind() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getGameKind());
                }
                if (entity.getMechanic() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMechanic());
                }
                statement.bindLong(7, entity.getScore());
                if (entity.getOutcome() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getOutcome());
                }
                if (entity.getQuestionsJson() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getQuestionsJson());
                }
                if (entity.getAnswersJson() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAnswersJson());
                }
                statement.bindLong(11, entity.getConfigVersion());
                // createdAt is already a long and is bound unchanged.
                statement.bindLong(12, entity.getCreatedAt());
            }
        };
        // Compiles the table-wide DELETE once; each use acquires the statement and must release it
        // afterwards.
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM journey_round";
            }
        };
    }

    /**
     * The Object return follows the Kotlin suspend calling convention: CoroutinesRoom.execute
     * either returns Unit directly or returns a suspension marker and later resumes the
     * continuation.
     */
    @Override
    public Object insert(final JourneyRound row, kotlin.coroutines.Continuation continuation) {
        // The true flag asks Room to run the callable in a transaction. Inside it, setTransactionSuccessful
        // is reached only if the insert didn't throw, while endTransaction in finally runs either way.
        return CoroutinesRoom.execute(database, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() {
                database.beginTransaction();
                try {
                    // The adapter acquires its compiled statement, binds the row, executes it and
                    // releases the statement.
                    insertAdapter.insert(row);
                    database.setTransactionSuccessful();
                    // The callable is typed to Kotlin Unit, so it must return the Unit singleton
                    // rather than Java null.
                    return kotlin.Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns every passed round for one chapter as a list, empty when none match. There is no
     * ORDER BY, so the order of the list is not specified.
     */
    @Override
    public Object findPassedByChapter(String chapterId, kotlin.coroutines.Continuation continuation) {
        // acquire takes a pooled query object sized for one argument, which must go back through
        // release in finally. outcome is matched against the exact text 'passed'.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM journey_round WHERE chapter_id = ? AND outcome = 'passed'", 1);
        // A null chapterId is bound as NULL. In SQL, chapter_id = NULL is never true, so that call
        // returns an empty list.
        if (chapterId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, chapterId);
        }
        // Linking the query to this signal lets cancelling the calling coroutine cancel the
        // running database work.
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag runs the read outside a transaction.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<JourneyRound>>() {
            @Override
            public List<JourneyRound> call() {
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Column indexes are looked up by name once before the loop, so the column
                    // order of SELECT * does not matter. A missing column throws here, before any
                    // row is read.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
                    int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
                    int gameIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "game_index");
                    int gameKindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "game_kind");
                    int mechanicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mechanic");
                    int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    int outcomeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "outcome");
                    int questionsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "questions_json");
                    int answersJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "answers_json");
                    int configVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "config_version");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    // Sizing the list with the row count avoids regrowth. For example, three
                    // matching rows produce a list of capacity 3.
                    List<JourneyRound> rounds = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each text column is null-checked and read as Java null when empty in the
                        // database, mirroring how insert binds nulls.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String rowChapterId = cursor.isNull(chapterIdIndex) ? null : cursor.getString(chapterIdIndex);
                        // Integer columns are read without a null check, matching the insert side,
                        // which never binds NULL to them.
                        int chapterIndex = cursor.getInt(chapterIndexIndex);
                        int rowGameIndex = cursor.getInt(gameIndexIndex);
                        String gameKind = cursor.isNull(gameKindIndex) ? null : cursor.getString(gameKindIndex);
                        String mechanic = cursor.isNull(mechanicIndex) ? null : cursor.getString(mechanicIndex);
                        int score = cursor.getInt(scoreIndex);
                        String outcome = cursor.isNull(outcomeIndex) ? null : cursor.getString(outcomeIndex);
                        String questionsJson = cursor.isNull(questionsJsonIndex) ? null : cursor.getString(questionsJsonIndex);
                        String answersJson = cursor.isNull(answersJsonIndex) ? null : cursor.getString(answersJsonIndex);
                        int configVersion = cursor.getInt(configVersionIndex);
                        long createdAt = cursor.getLong(createdAtIndex);
                        // The constructor arguments follow the table's column order: id,
                        // chapter_id, chapter_index and so on through created_at.
                        rounds.add(new JourneyRound(id, rowChapterId, chapterIndex, rowGameIndex, gameKind, mechanic, score, outcome, questionsJson, answersJson, configVersion, createdAt));
                    }
                    return rounds;
                } finally {
                    // The cursor is closed and the pooled query released even when mapping throws,
                    // so neither leaks after a failed read.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the newest passed round for a chapter and game index, or null when there is none.
     */
    @Override
    public Object findLatestPassedByChapter(String chapterId, int gameIndex, kotlin.coroutines.Continuation continuation) {
        // Sorting created_at descending and keeping one row selects the newest. For example,
        // passed rows for game 3 created at 100 and 250 return the one at 250; rows with equal
        // created_at leave the choice unspecified.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM journey_round WHERE chapter_id = ? AND game_index = ? AND outcome = 'passed' ORDER BY created_at DESC LIMIT 1", 2);
        if (chapterId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, chapterId);
        }
        // The game index is widened to long to bind the second placeholder; unlike chapterId, it
        // can never be NULL.
        query.bindLong(2, (long) gameIndex);
        CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<JourneyRound>() {
            @Override
            public JourneyRound call() {
                // Stays null unless the cursor has a row, which is how a miss reaches the caller.
                JourneyRound journeyRound = null;
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int chapterIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_id");
                    int chapterIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chapter_index");
                    int gameIndexIndex = CursorUtil.getColumnIndexOrThrow(cursor, "game_index");
                    int gameKindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "game_kind");
                    int mechanicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mechanic");
                    int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
                    int outcomeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "outcome");
                    int questionsJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "questions_json");
                    int answersJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "answers_json");
                    int configVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "config_version");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    // moveToFirst is false on an empty cursor, so no entity is built and null is
                    // returned.
                    if (cursor.moveToFirst()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String rowChapterId = cursor.isNull(chapterIdIndex) ? null : cursor.getString(chapterIdIndex);
                        int chapterIndex = cursor.getInt(chapterIndexIndex);
                        int rowGameIndex = cursor.getInt(gameIndexIndex);
                        String gameKind = cursor.isNull(gameKindIndex) ? null : cursor.getString(gameKindIndex);
                        String mechanic = cursor.isNull(mechanicIndex) ? null : cursor.getString(mechanicIndex);
                        int score = cursor.getInt(scoreIndex);
                        String outcome = cursor.isNull(outcomeIndex) ? null : cursor.getString(outcomeIndex);
                        String questionsJson = cursor.isNull(questionsJsonIndex) ? null : cursor.getString(questionsJsonIndex);
                        String answersJson = cursor.isNull(answersJsonIndex) ? null : cursor.getString(answersJsonIndex);
                        // configVersion and createdAt are read inline as constructor arguments, in
                        // the same column order as the list query.
                        journeyRound = new JourneyRound(id, rowChapterId, chapterIndex, rowGameIndex, gameKind, mechanic, score, outcome, questionsJson, answersJson, cursor.getInt(configVersionIndex), cursor.getLong(createdAtIndex));
                    }
                    return journeyRound;
                } finally {
                    // Same cleanup as the list query: close the cursor, then return the query
                    // object to the pool.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the shared immutable empty list from Collections, typed as a raw List.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }
}
