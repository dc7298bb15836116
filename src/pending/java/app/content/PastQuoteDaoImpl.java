package app.content;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO over the past_quotes and quotes tables. Every call is synchronous. insertAll and saveQuote
 * delegate to PastQuoteDao.ResultCompanion from inside the e()/E()/i() sequence.
 */
public final class PastQuoteDaoImpl implements PastQuoteDao {
    private final p8.s_2 database;
    private final p8.j_2 insertPastQuoteAdapter;
    private final p8.y_2 deleteOldestAdapter;
    private final p8.y_2 deleteAllPastQuotesAdapter;
    private final p8.k_2 insertOrUpdateQuoteAdapter;

    public PastQuoteDaoImpl(p8.s_2 database) {
        this.database = database;
        this.insertPastQuoteAdapter = new p8.j_2(database) {
            @Override
            public String e() {
                // OR IGNORE skips a row that conflicts on a key without any error. The existing
                // row is kept, including its createdAt.
                return "INSERT OR IGNORE INTO `past_quotes` (`quoteId`,`placeholderName`,`createdAt`) VALUES (?,?,?)";
            }

            @Override
            public void i(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (PastQuote) entity);
            }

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
        this.deleteOldestAdapter = new p8.y_2(database) {
            @Override
            public String e() {
                // Removes the max oldest rows by createdAt. For example, with 12 rows and max 2,
                // the two earliest are removed and 10 remain. A max of 0 deletes nothing, and a
                // negative LIMIT means no limit in SQLite, so every row goes. Ties on createdAt
                // are broken arbitrarily. If quoteId repeats, the IN can match more than max rows.
                return "DELETE FROM past_quotes WHERE quoteId in (SELECT quoteId FROM past_quotes ORDER BY createdAt ASC LIMIT ?)";
            }
        };
        this.deleteAllPastQuotesAdapter = new p8.y_2(database) {
            @Override
            public String e() {
                return "DELETE FROM past_quotes";
            }
        };
        this.insertOrUpdateQuoteAdapter = new p8.k_2(new p8.j_2(database) {
            @Override
            public String e() {
                // This INSERT has no conflict clause, so on a key clash this statement fails. It
                // is paired with the UPDATE keyed on id below.
                return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
            }

            @Override
            public void i(SupportSQLiteStatement statement, Object entity) {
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
                // The boolean lost is stored as 1 or 0.
                statement.bindLong(3, entity.isLost() ? 1 : 0);
            }
        }, new p8.i_2(database) {
            @Override
            public String e() {
                return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
            }

            @Override
            public void i(SupportSQLiteStatement statement, Object entity) {
                bind(statement, (QuoteEntity) entity);
            }

            // The id is bound at both 1 and 4 from the same getter. The update can change quote
            // and lost, but never the id.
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
                statement.bindLong(3, entity.isLost() ? 1 : 0);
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
        this.database.d();
        SupportSQLiteStatement _stmt = this.deleteOldestAdapter.b();
        _stmt.bindLong(1, (long) max);
        this.database.e();
        try {
            _stmt.executeUpdateDelete();
            this.database.E();
        } finally {
            this.database.i();
            this.deleteOldestAdapter.h(_stmt);
        }
    }

    @Override
    public void insertAll(PastQuoteWithQuote... pastQuotes) {
        // Runs the interface's default implementation inside a transaction.
        this.database.e();
        try {
            PastQuoteDao.ResultCompanion.insertAll(this, pastQuotes);
            this.database.E();
        } finally {
            this.database.i();
        }
    }

    @Override
    public long insertPastQuote(PastQuote pastQuote) {
        this.database.d();
        this.database.e();
        try {
            long insertAndReturnId = this.insertPastQuoteAdapter.l(pastQuote);
            this.database.E();
            return insertAndReturnId;
        } finally {
            this.database.i();
        }
    }

    @Override
    public long insertQuote(QuoteEntity quote) {
        this.database.d();
        this.database.e();
        try {
            long upsertAndReturnId = this.insertOrUpdateQuoteAdapter.d(quote);
            this.database.E();
            return upsertAndReturnId;
        } finally {
            this.database.i();
        }
    }

    @Override
    public List<PastQuoteWithQuote> getAll() {
        // This is an inner join, so a past_quotes row with no matching quotes row is left out.
        // placeholderName and createdAt come from past_quotes, and quote comes from quotes.
        String sql = "SELECT * from past_quotes JOIN quotes ON quotes.id = past_quotes.quoteId";
        final p8.v_2 _statement = p8.v_2.d(sql, 0);
        this.database.d();
        // E() is reached only after every row has been mapped. i() runs last, after the cursor is
        // closed.
        this.database.e();
        try {
            Cursor _cursor = r8.b_2.c(this.database, _statement, false, null);
            try {
                int _cursorIndexOfQuoteId = r8.a_2.d(_cursor, "quoteId");
                int _cursorIndexOfPlaceholderName = r8.a_2.d(_cursor, "placeholderName");
                int _cursorIndexOfCreatedAt = r8.a_2.d(_cursor, "createdAt");
                int _cursorIndexOfQuote = r8.a_2.d(_cursor, "quote");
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
                    // createdAt is read without a null check.
                    long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    if (_cursor.isNull(_cursorIndexOfQuote)) {
                        _tmpQuote = null;
                    } else {
                        _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
                    }
                    // The argument order (quoteId, quote, createdAt, placeholderName) differs from
                    // the column order. Keep it matched to the constructor.
                    PastQuoteWithQuote pastQuoteWithQuote = new PastQuoteWithQuote(_tmpQuoteId, _tmpQuote, _tmpCreatedAt, _tmpPlaceholderName);
                    _result.add(pastQuoteWithQuote);
                }
                this.database.E();
                return _result;
            } finally {
                _cursor.close();
                _statement.m();
            }
        } finally {
            this.database.i();
        }
    }

    @Override
    public QuoteEntity findByQuote(String quote) {
        // LIMIT 1 has no ORDER BY, so if the same quote text exists under several ids, which one
        // returns is undefined. A null quote matches nothing and returns null.
        String sql = "SELECT * FROM quotes WHERE quote = ? LIMIT 1";
        final p8.v_2 _statement = p8.v_2.d(sql, 1);
        if (quote == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, quote);
        }
        this.database.d();
        Cursor _cursor = r8.b_2.c(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = r8.a_2.d(_cursor, "id");
            int _cursorIndexOfQuote = r8.a_2.d(_cursor, "quote");
            int _cursorIndexOfLost = r8.a_2.d(_cursor, "lost");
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
                // Any non-zero value reads as lost, not only 1.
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
            _statement.m();
        }
    }

    @Override
    public long count() {
        String sql = "SELECT COUNT(1) FROM past_quotes";
        final p8.v_2 _statement = p8.v_2.d(sql, 0);
        this.database.d();
        Cursor _cursor = r8.b_2.c(this.database, _statement, false, null);
        try {
            // COUNT always yields exactly one row. The 0 fallback only covers an empty cursor.
            long _result = _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
            return _result;
        } finally {
            _cursor.close();
            _statement.m();
        }
    }

    @Override
    public QuoteEntity saveQuote(String quote, String placeholderName) {
        // Runs the interface's default implementation inside a transaction.
        this.database.e();
        try {
            QuoteEntity _result = PastQuoteDao.ResultCompanion.saveQuote(this, quote, placeholderName);
            this.database.E();
            return _result;
        } finally {
            this.database.i();
        }
    }

    public static List getEmptyList() {
        return Collections.emptyList();
    }
}
