package app.content;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for the journey_round table. Every call goes through CoroutinesRoom.execute: the insert runs
 * with the transaction flag set, the two reads without it. Nothing here is synchronous, so results
 * reach the caller through the continuation.
 */
public final class JourneyRoundDaoImpl implements JourneyRoundDao {
    private final p8.s_2 database;
    private final p8.j_2 insertAdapter;
    private final p8.y_2 deleteAdapter;

    public JourneyRoundDaoImpl(p8.s_2 database) {
        this.database = database;
        this.insertAdapter = new p8.j_2(database) {
            @Override
            public String e() {
                // OR REPLACE means a row that conflicts on a key is deleted and this one written
                // in its place. A repeated insert of the same round therefore overwrites the
                // stored row instead of failing.
                return "INSERT OR REPLACE INTO `journey_round` (`id`,`chapter_id`,`chapter_index`,`game_index`,`game_kind`,`mechanic`,`score`,`outcome`,`questions_json`,`answers_json`,`config_version`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void i(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (JourneyRound) entity);
            }

            // Placeholder positions 1 to 12 follow the column list in the INSERT text, so adding
            // or reordering a column means changing both. String fields are bound as NULL when
            // absent. The numeric fields are bound directly, with no null branch.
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
                statement.bindLong(12, entity.getCreatedAt());
            }
        };
        this.deleteAdapter = new p8.y_2(database) {
            @Override
            public String e() {
                return "DELETE FROM journey_round";
            }
        };
    }

    @Override
    public Object insert(final JourneyRound row, pv.f_2 continuation) {
        // The true flag asks Room to run the callable in a transaction. Inside it, E() is reached
        // only if the insert didn't throw, while i() in finally runs either way.
        return CoroutinesRoom.execute(database, true, new Callable<jv.n0_2>() {
            @Override
            public jv.n0_2 call() {
                database.e();
                try {
                    insertAdapter.j(row);
                    database.E();
                    return jv.n0_2.a;
                } finally {
                    database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object findPassedByChapter(String chapterId, pv.f_2 continuation) {
        // Only rows whose outcome is exactly the literal 'passed' match. Any other spelling or
        // case is excluded.
        final p8.v_2 query = p8.v_2.d("SELECT * FROM journey_round WHERE chapter_id = ? AND outcome = 'passed'", 1);
        // A null chapterId is bound as NULL, and chapter_id = NULL is never true in SQL. The
        // result is then an empty list, not the rows whose chapter is null.
        if (chapterId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, chapterId);
        }
        CancellationSignal cancellationSignal = r8.b_2.a();
        // The false flag makes this a plain read with no transaction. The cancellation signal lets
        // Room abort the query when the coroutine is cancelled.
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<List<JourneyRound>>() {
            @Override
            public List<JourneyRound> call() {
                Cursor cursor = r8.b_2.c(database, query, false, null);
                try {
                    int idIndex = r8.a_2.d(cursor, "id");
                    int chapterIdIndex = r8.a_2.d(cursor, "chapter_id");
                    int chapterIndexIndex = r8.a_2.d(cursor, "chapter_index");
                    int gameIndexIndex = r8.a_2.d(cursor, "game_index");
                    int gameKindIndex = r8.a_2.d(cursor, "game_kind");
                    int mechanicIndex = r8.a_2.d(cursor, "mechanic");
                    int scoreIndex = r8.a_2.d(cursor, "score");
                    int outcomeIndex = r8.a_2.d(cursor, "outcome");
                    int questionsJsonIndex = r8.a_2.d(cursor, "questions_json");
                    int answersJsonIndex = r8.a_2.d(cursor, "answers_json");
                    int configVersionIndex = r8.a_2.d(cursor, "config_version");
                    int createdAtIndex = r8.a_2.d(cursor, "created_at");
                    // The list is pre-sized to the row count. No matches give an empty list, never
                    // null.
                    List<JourneyRound> rounds = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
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
                        int configVersion = cursor.getInt(configVersionIndex);
                        long createdAt = cursor.getLong(createdAtIndex);
                        // Constructor arguments follow the table's column order. Keep them aligned
                        // with the INSERT binding above.
                        rounds.add(new JourneyRound(id, rowChapterId, chapterIndex, rowGameIndex, gameKind, mechanic, score, outcome, questionsJson, answersJson, configVersion, createdAt));
                    }
                    return rounds;
                } finally {
                    // This runs even when mapping a row throws, so the cursor is always closed.
                    cursor.close();
                    query.m();
                }
            }
        }, continuation);
    }

    @Override
    public Object findLatestPassedByChapter(String chapterId, int gameIndex, pv.f_2 continuation) {
        // Returns the newest passed round for one chapter and game index. If several rows share
        // the top created_at, ORDER BY doesn't define which of them is returned.
        final p8.v_2 query = p8.v_2.d("SELECT * FROM journey_round WHERE chapter_id = ? AND game_index = ? AND outcome = 'passed' ORDER BY created_at DESC LIMIT 1", 2);
        // A null chapterId matches nothing here, because chapter_id = NULL is never true.
        if (chapterId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, chapterId);
        }
        query.bindLong(2, (long) gameIndex);
        CancellationSignal cancellationSignal = r8.b_2.a();
        return CoroutinesRoom.execute(database, false, cancellationSignal, new Callable<JourneyRound>() {
            @Override
            public JourneyRound call() {
                // This stays null when no row matches, so callers must handle a null result.
                JourneyRound journeyRound = null;
                Cursor cursor = r8.b_2.c(database, query, false, null);
                try {
                    int idIndex = r8.a_2.d(cursor, "id");
                    int chapterIdIndex = r8.a_2.d(cursor, "chapter_id");
                    int chapterIndexIndex = r8.a_2.d(cursor, "chapter_index");
                    int gameIndexIndex = r8.a_2.d(cursor, "game_index");
                    int gameKindIndex = r8.a_2.d(cursor, "game_kind");
                    int mechanicIndex = r8.a_2.d(cursor, "mechanic");
                    int scoreIndex = r8.a_2.d(cursor, "score");
                    int outcomeIndex = r8.a_2.d(cursor, "outcome");
                    int questionsJsonIndex = r8.a_2.d(cursor, "questions_json");
                    int answersJsonIndex = r8.a_2.d(cursor, "answers_json");
                    int configVersionIndex = r8.a_2.d(cursor, "config_version");
                    int createdAtIndex = r8.a_2.d(cursor, "created_at");
                    // Only the first row is read. LIMIT 1 guarantees there is at most one.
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
                        journeyRound = new JourneyRound(id, rowChapterId, chapterIndex, rowGameIndex, gameKind, mechanic, score, outcome, questionsJson, answersJson, cursor.getInt(configVersionIndex), cursor.getLong(createdAtIndex));
                    }
                    return journeyRound;
                } finally {
                    cursor.close();
                    query.m();
                }
            }
        }, continuation);
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }
}
