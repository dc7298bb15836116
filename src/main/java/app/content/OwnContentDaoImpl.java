/*
 * Implements OwnContentDao over the own_content table with blocking Room calls. Reads acquire a
 * pooled RoomSQLiteQuery, map cursor rows into OwnContent by column name and release everything in
 * finally. The two write methods each run inside their own begin, setTransactionSuccessful and
 * endTransaction block, so a thrown exception rolls the write back. Inserts are upserts: an INSERT
 * that conflicts on a unique key falls back to an UPDATE keyed on id. Every method first asserts
 * it is not running inside a suspending Room transaction.
 */
package app.content;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OwnContentDaoImpl implements OwnContentDao {
    private final RoomDatabase database;
    /**
     * A compiled DELETE reused across calls; deleteByQuote binds the quote into it each time.
     */
    private final SharedSQLiteStatement deleteByQuoteAdapter;
    /**
     * A compiled statement that clears the whole own_content table.
     */
    private final SharedSQLiteStatement deleteAllAdapter;
    /**
     * Pairs a plain INSERT with an UPDATE by id; the update runs only when the insert fails with a
     * unique-constraint conflict.
     */
    private final EntityUpsertionAdapter insertOrUpdateAdapter;

    public OwnContentDaoImpl(RoomDatabase database) {
        this.database = database;
        this.deleteByQuoteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM own_content WHERE quote = ?";
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM own_content";
            }
        };
        this.insertOrUpdateAdapter = new EntityUpsertionAdapter(new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // There is no conflict clause, so a duplicate key raises a constraint error, which
                // the upsertion adapter turns into the UPDATE below.
                return "INSERT INTO `own_content` (`id`,`quote`,`language`,`createdAt`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Routes the untyped callback to the typed overload; a non-OwnContent entity fails
                // with ClassCastException.
                bind(statement, (OwnContent) entity);
            }

            // Binds the four columns in the order of the INSERT column list, writing SQL NULL for
            // any missing string.
            public void bind(SupportSQLiteStatement statement, OwnContent entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getQuote() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getQuote());
                }
                if (entity.getLanguage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLanguage());
                }
                // createdAt is a long and always bound as a number.
                statement.bindLong(4, entity.getCreatedAt());
            }
        }, new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // The id appears both in SET and in WHERE, so the row is found by its current id
                // and keeps that id while quote, language and createdAt change.
                return "UPDATE `own_content` SET `id` = ?,`quote` = ?,`language` = ?,`createdAt` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (OwnContent) entity);
            }

            // Slots 1 to 4 fill the SET list and slot 5 the WHERE clause. With a null id, slot 5
            // is NULL and the WHERE matches no row, since id = NULL is never true.
            public void bind(SupportSQLiteStatement statement, OwnContent entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getQuote() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getQuote());
                }
                if (entity.getLanguage() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getLanguage());
                }
                statement.bindLong(4, entity.getCreatedAt());
                if (entity.getId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getId());
                }
            }
        });
    }

    @Override
    public List<OwnContent> getAll() {
        // Reads every row with no ORDER BY, so the order is unspecified. An empty table yields an
        // empty list, never null.
        String sql = "SELECT * from own_content";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        // Throws if called from inside a suspending Room transaction, where a blocking call on
        // this thread is not allowed.
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Indexes are resolved by name before the loop; a missing column throws before any row
            // is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            List<OwnContent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId;
                String _tmpQuote;
                String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfQuote)) {
                    _tmpQuote = null;
                } else {
                    _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
                }
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                // createdAt is read with getLong without a null check, since the binder always
                // writes it as a number.
                OwnContent contentEntry = new OwnContent(_tmpId, _tmpQuote, _tmpLanguage, _cursor.getLong(_cursorIndexOfCreatedAt));
                _result.add(contentEntry);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public OwnContent findByQuote(String quote) {
        String sql = "SELECT * FROM own_content WHERE quote = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null quote is bound as NULL, and quote = NULL matches nothing, so the result is null.
        if (quote == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, quote);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
            int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
            // Stays null when moveToFirst finds no row.
            OwnContent _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpId;
                String _tmpQuote;
                String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfQuote)) {
                    _tmpQuote = null;
                } else {
                    _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
                }
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _result = new OwnContent(_tmpId, _tmpQuote, _tmpLanguage, _cursor.getLong(_cursorIndexOfCreatedAt));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByQuote(String quote) {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement from the adapter; it must be handed back through
        // release once the delete is done.
        SupportSQLiteStatement _stmt = this.deleteByQuoteAdapter.acquire();
        if (quote == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, quote);
        }
        // The statement is bound before the transaction begins. release(_stmt) sits in finally, so it
        // is reached even when the delete throws.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByQuoteAdapter.release(_stmt);
        }
    }

    @Override
    public void insertAll(OwnContent... contentEntry) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All entries go through a single upsert call between beginTransaction and setTransactionSuccessful.
            // If any entry throws, setTransactionSuccessful is skipped and endTransaction still runs.
            this.insertOrUpdateAdapter.upsert(contentEntry);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections, typed as a raw List.
     */
    public static List getEmptyList() {
        return Collections.emptyList();
    }
}
