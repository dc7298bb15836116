/*
 * Persists quote text in the quotes table and a log of past uses in past_quotes, whose quoteId
 * points at quotes.id, then reads the two back joined. Writes go through compiled adapters:
 * past_quotes inserts skip conflicting rows, while quotes rows are upserted by id. deleteOldest
 * trims the log by age, count reports its size, and getAll rebuilds PastQuoteWithQuote pairs from
 * an inner join. Each blocking write wraps its work in begin, setTransactionSuccessful and
 * endTransaction, so an exception rolls it back.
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

/**
 * DAO over the past_quotes and quotes tables. Every call is synchronous. insertAll and saveQuote
 * delegate to PastQuoteDao.ResultCompanion from inside a transaction.
 */
public final class PastQuoteDaoImpl implements PastQuoteDao {
    private final RoomDatabase database;
    /**
     * Holds the compiled INSERT OR IGNORE for past_quotes rows.
     */
    private final EntityInsertionAdapter insertPastQuoteAdapter;
    /**
     * A compiled DELETE whose LIMIT placeholder takes the number of rows to remove on each call.
     */
    private final SharedSQLiteStatement deleteOldestAdapter;
    /**
     * A compiled statement that clears the whole past_quotes table.
     */
    private final SharedSQLiteStatement deleteAllPastQuotesAdapter;
    /**
     * Pairs a plain INSERT into quotes with an UPDATE by id, used when the insert hits a
     * unique-key conflict.
     */
    private final EntityUpsertionAdapter insertOrUpdateQuoteAdapter;

    public PastQuoteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertPastQuoteAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that conflicts with an existing key instead of raising an
                // error. In that case, SQLite reports no new row and insertAndReturnId yields -1.
                return "INSERT OR IGNORE INTO `past_quotes` (`quoteId`,`placeholderName`,`createdAt`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (PastQuote) entity);
            }

            // Binds the three columns in INSERT order; a missing quoteId or placeholderName
            // becomes SQL NULL.
            public void bind(SupportSQLiteStatement statement, PastQuote entity) {
                if (entity.getQuoteId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getQuoteId());
                }
                if (entity.getPlaceholderName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getPlaceholderName());
                }
                statement.bindLong(3, entity.getCreatedAt());
            }
        };
        this.deleteOldestAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes the max oldest rows by createdAt. For example, with 12 rows and max 2,
                // the two earliest are removed and 10 remain. A max of 0 deletes nothing, and a
                // negative LIMIT means no limit in SQLite, so every row goes. Ties on createdAt
                // are broken arbitrarily.
                return "DELETE FROM past_quotes WHERE rowid in (SELECT rowid FROM past_quotes ORDER BY createdAt ASC LIMIT ?)";
            }
        };
        this.deleteAllPastQuotesAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM past_quotes";
            }
        };
        this.insertOrUpdateQuoteAdapter = new EntityUpsertionAdapter(new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // There is no conflict clause, so a duplicate id raises the constraint error that
                // makes the upsertion adapter switch to the UPDATE.
                return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (QuoteEntity) entity);
            }

            public void bind(SupportSQLiteStatement statement, QuoteEntity entity) {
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
                // The boolean lost is stored as an integer, with 1 for true and 0 for false.
                statement.bindLong(3, entity.getLost() ? 1 : 0);
            }
        }, new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // id sits in both SET and WHERE, so the row is located by its current id and keeps
                // it.
                return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (QuoteEntity) entity);
            }

            // Slots 1 to 3 fill SET and slot 4 the WHERE. A null id binds NULL there and so
            // updates no row.
            public void bind(SupportSQLiteStatement statement, QuoteEntity entity) {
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
                statement.bindLong(3, entity.getLost() ? 1 : 0);
                if (entity.getId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getId());
                }
            }
        });
    }

    @Override
    public void deleteOldest(int max) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteOldestAdapter.acquire();
        _stmt.bindLong(1, (long) max);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOldestAdapter.release(_stmt);
        }
    }

    @Override
    public void insertAll(PastQuoteWithQuote... pastQuotes) {
        // Runs the interface's default implementation inside a transaction.
        this.database.beginTransaction();
        try {
            PastQuoteDao.ResultCompanion.insertAll(this, pastQuotes);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertPastQuote(PastQuote pastQuote) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long insertAndReturnId = this.insertPastQuoteAdapter.insertAndReturnId(pastQuote);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insertQuote(QuoteEntity quote) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            long upsertAndReturnId = this.insertOrUpdateQuoteAdapter.upsertAndReturnId(quote);
            this.database.setTransactionSuccessful();
            return upsertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<PastQuoteWithQuote> getAll() {
        String sql = "SELECT * from past_quotes JOIN quotes ON quotes.id = past_quotes.quoteId";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only after every row has been mapped. endTransaction runs last, after the cursor is
        // closed.
        this.database.beginTransaction();
        try {
            // The cursor is opened inside the open transaction, so all mapped rows come from a
            // single consistent read.
            Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
            try {
                // Columns are found by name across both joined tables. quoteId, placeholderName
                // and createdAt come from past_quotes, and quote comes from quotes.
                int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
                int _cursorIndexOfPlaceholderName = CursorUtil.getColumnIndexOrThrow(_cursor, "placeholderName");
                int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
                List<PastQuoteWithQuote> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String _tmpQuoteId;
                    String _tmpPlaceholderName;
                    String _tmpQuote;
                    if (_cursor.isNull(_cursorIndexOfQuoteId)) {
                        _tmpQuoteId = null;
                    } else {
                        _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
                    }
                    if (_cursor.isNull(_cursorIndexOfPlaceholderName)) {
                        _tmpPlaceholderName = null;
                    } else {
                        _tmpPlaceholderName = _cursor.getString(_cursorIndexOfPlaceholderName);
                    }
                    long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    if (_cursor.isNull(_cursorIndexOfQuote)) {
                        _tmpQuote = null;
                    } else {
                        _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
                    }
                    // The constructor order differs from the column order: quoteId, quote,
                    // createdAt, then placeholderName.
                    PastQuoteWithQuote pastQuoteWithQuote = new PastQuoteWithQuote(_tmpQuoteId, _tmpQuote, _tmpCreatedAt, _tmpPlaceholderName);
                    _result.add(pastQuoteWithQuote);
                }
                this.database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public QuoteEntity findByQuote(String quote) {
        String sql = "SELECT * FROM quotes WHERE quote = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null quote is bound as NULL, which matches no row, so the result is null.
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
            int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
            QuoteEntity _result = null;
            if (_cursor.moveToFirst()) {
                String _tmpId;
                String _tmpQuote;
                boolean _tmpLost;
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
                // Any nonzero stored value, such as 1, reads as true, and 0 reads as false,
                // mirroring the 1/0 written by the binders.
                if (_cursor.getInt(_cursorIndexOfLost) != 0) {
                    _tmpLost = true;
                } else {
                    _tmpLost = false;
                }
                _result = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long count() {
        String sql = "SELECT COUNT(1) FROM past_quotes";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            long _result = _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public QuoteEntity saveQuote(String quote, String placeholderName) {
        // Runs the interface's default implementation inside a transaction.
        this.database.beginTransaction();
        try {
            QuoteEntity _result = PastQuoteDao.ResultCompanion.saveQuote(this, quote, placeholderName);
            this.database.setTransactionSuccessful();
            return _result;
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
