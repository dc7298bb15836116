/*
 * Stores and queries per-quote user actions (shared, dislike, read, plus their timestamps) in the
 * quote_actions table, and quote text in the quotes table, on top of a Room database. Write
 * statements and adapters are built once in the constructor and held in final fields for reuse.
 * Queries with fixed SQL acquire a RoomSQLiteQuery, bind parameters, run it through DBUtil.query,
 * map rows into entity objects, and close the cursor and release the statement in finally. Several
 * multi-step operations delegate to QuoteActionDao.QuoteDaoHelper, passing this DAO, inside a
 * beginTransaction / setTransactionSuccessful / endTransaction bracket so their steps commit or
 * roll back together.
 */
package app.content;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class QuoteActionDao_Impl implements QuoteActionDao {

   private final RoomDatabase database;

   /**
    * Uses INSERT OR IGNORE, so a row that violates a table constraint is skipped silently instead
    * of raising or replacing the stored row; insertQuoteActions relies on this.
    */
   private final EntityInsertionAdapter quoteActionInsertAdapter;

   /**
    * Resets read to 0 on every row of quote_actions; the row and its timestamps stay, only the
    * flag is cleared. Used by clear().
    */
   private final SharedSQLiteStatement clearReadStatement;

   /**
    * Deletes every row of quote_actions; the quotes table is not touched.
    */
   private final SharedSQLiteStatement deleteAllStatement;

   /**
    * Room upsert pair for quotes: the plain INSERT is tried first, and on a uniqueness conflict
    * Room runs the UPDATE keyed by id instead.
    */
   private final EntityUpsertionAdapter quoteInsertAdapter;

   /**
    * Same upsert pairing for quote_actions, with the UPDATE matched on quoteId.
    */
   private final EntityUpsertionAdapter quoteActionUpsertAdapter;

   public QuoteActionDao_Impl(RoomDatabase __db) {
      super();
      this.database = __db;

      this.quoteActionInsertAdapter = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            return "INSERT OR IGNORE INTO `quote_actions` (`quoteId`,`shared`,`dislike`,`read`,`createdAt`,`shareUpdatedAt`,`readUpdatedAt`,`dislikeUpdatedAt`) VALUES (?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object o) {
            // Untyped entry point used by Room; the cast means passing anything other than a
            // QuoteActionEntity throws ClassCastException.
            bind(statement, (QuoteActionEntity) o);
         }

         // Positions follow the column list in createQuery: 1 is quoteId (NULL when absent), 2 to
         // 4 are shared, dislike and read, 5 to 8 are the four timestamps; reordering either side
         // silently shifts values into the wrong columns.
         public void bind(SupportSQLiteStatement statement, QuoteActionEntity entity) {
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }

            statement.bindLong(2, entity.getShared());
            statement.bindLong(3, entity.getDislike());
            statement.bindLong(4, entity.getRead());
            statement.bindLong(5, entity.getCreatedAt());
            statement.bindLong(6, entity.getShareUpdatedAt());
            statement.bindLong(7, entity.getReadUpdatedAt());
            statement.bindLong(8, entity.getDislikeUpdatedAt());
         }
      };

      this.clearReadStatement = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "UPDATE quote_actions SET read = 0";
         }
      };

      this.deleteAllStatement = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM quote_actions";
         }
      };

      this.quoteInsertAdapter = new EntityUpsertionAdapter(
      new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            return "INSERT INTO `quotes` (`id`,`quote`,`lost`) VALUES (?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object o) {
            bind(statement, (QuoteEntity) o);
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

            // The boolean is stored as 1 or 0; the readers below turn any non-zero value back into
            // true.
            statement.bindLong(3, entity.getLost() ? 1L : 0L);
         }
      },
      new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            return "UPDATE `quotes` SET `id` = ?,`quote` = ?,`lost` = ? WHERE `id` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object o) {
            bind(statement, (QuoteEntity) o);
         }

         // Positions 1 to 3 feed the SET clause and position 4 the WHERE clause, both taken from
         // the same id, so the update rewrites the row that already carries this id.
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

            // Same 1/0 encoding of lost as the insert side, so an update and an insert of the same
            // entity store identical values.
            statement.bindLong(3, entity.getLost() ? 1L : 0L);
            // Parameter 4 is the WHERE id; with a null id the clause becomes id = NULL, which
            // matches no row, so nothing is updated.
            if (entity.getId() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, entity.getId());
            }

         }
      });

      this.quoteActionUpsertAdapter = new EntityUpsertionAdapter(
      new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            return "INSERT INTO `quote_actions` (`quoteId`,`shared`,`dislike`,`read`,`createdAt`,`shareUpdatedAt`,`readUpdatedAt`,`dislikeUpdatedAt`) VALUES (?,?,?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object o) {
            bind(statement, (QuoteActionEntity) o);
         }

         public void bind(SupportSQLiteStatement statement, QuoteActionEntity entity) {
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }

            statement.bindLong(2, entity.getShared());
            statement.bindLong(3, entity.getDislike());
            statement.bindLong(4, entity.getRead());
            statement.bindLong(5, entity.getCreatedAt());
            statement.bindLong(6, entity.getShareUpdatedAt());
            statement.bindLong(7, entity.getReadUpdatedAt());
            statement.bindLong(8, entity.getDislikeUpdatedAt());
         }
      },
      new EntityDeletionOrUpdateAdapter(__db) {
         @Override
         public String createQuery() {
            return "UPDATE `quote_actions` SET `quoteId` = ?,`shared` = ?,`dislike` = ?,`read` = ?,`createdAt` = ?,`shareUpdatedAt` = ?,`readUpdatedAt` = ?,`dislikeUpdatedAt` = ? WHERE `quoteId` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object o) {
            bind(statement, (QuoteActionEntity) o);
         }

         // Positions 1 to 8 mirror the insert binding; position 9 is the quoteId used in WHERE, so
         // the matched row keeps its key.
         public void bind(SupportSQLiteStatement statement, QuoteActionEntity entity) {
            if (entity.getQuoteId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getQuoteId());
            }

            statement.bindLong(2, entity.getShared());
            statement.bindLong(3, entity.getDislike());
            statement.bindLong(4, entity.getRead());
            statement.bindLong(5, entity.getCreatedAt());
            statement.bindLong(6, entity.getShareUpdatedAt());
            statement.bindLong(7, entity.getReadUpdatedAt());
            statement.bindLong(8, entity.getDislikeUpdatedAt());
            if (entity.getQuoteId() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.getQuoteId());
            }

         }
      });
   }

   // Columns missing from the cursor fall back to null / 0
   private QuoteActionEntity _initializeQuoteAction(Cursor _cursor) {
      // CursorUtil.getColumnIndex yields -1 for a column the cursor lacks, which is what the -1
      // checks below test for.
      int _cursorIndexOfIdcolumn = CursorUtil.getColumnIndex(_cursor, "quoteId");
      int _cursorIndexOfSharedcolumn = CursorUtil.getColumnIndex(_cursor, "shared");
      int _cursorIndexOfDislikecolumn = CursorUtil.getColumnIndex(_cursor, "dislike");
      int _cursorIndexOfReadcolumn = CursorUtil.getColumnIndex(_cursor, "read");
      int _cursorIndexOfCreatedAtcolumn = CursorUtil.getColumnIndex(_cursor, "createdAt");
      int _cursorIndexOfShareUpdatedAtcolumn = CursorUtil.getColumnIndex(_cursor, "shareUpdatedAt");
      int _cursorIndexOfReadUpdatedAtcolumn = CursorUtil.getColumnIndex(_cursor, "readUpdatedAt");
      int _cursorIndexOfDislikeUpdatedAtcolumn = CursorUtil.getColumnIndex(_cursor, "dislikeUpdatedAt");
      String _tmpId;
      // The id is the only field that also checks for SQL NULL; the numeric fields only check
      // whether the column exists at all.
      if (_cursorIndexOfIdcolumn != -1 && !_cursor.isNull(_cursorIndexOfIdcolumn)) {
         _tmpId = _cursor.getString(_cursorIndexOfIdcolumn);
      } else {
         _tmpId = null;
      }

      int _tmpShared;
      if (_cursorIndexOfSharedcolumn == -1) {
         _tmpShared = 0;
      } else {
         _tmpShared = _cursor.getInt(_cursorIndexOfSharedcolumn);
      }

      int _tmpDislike;
      if (_cursorIndexOfDislikecolumn == -1) {
         _tmpDislike = 0;
      } else {
         _tmpDislike = _cursor.getInt(_cursorIndexOfDislikecolumn);
      }

      int _tmpRead;
      if (_cursorIndexOfReadcolumn == -1) {
         _tmpRead = 0;
      } else {
         _tmpRead = _cursor.getInt(_cursorIndexOfReadcolumn);
      }

      long _tmpCreatedAt;
      if (_cursorIndexOfCreatedAtcolumn == -1) {
         _tmpCreatedAt = 0L;
      } else {
         _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAtcolumn);
      }

      long _tmpShareUpdatedAt;
      if (_cursorIndexOfShareUpdatedAtcolumn == -1) {
         _tmpShareUpdatedAt = 0L;
      } else {
         _tmpShareUpdatedAt = _cursor.getLong(_cursorIndexOfShareUpdatedAtcolumn);
      }

      long _tmpReadUpdatedAt;
      if (_cursorIndexOfReadUpdatedAtcolumn == -1) {
         _tmpReadUpdatedAt = 0L;
      } else {
         _tmpReadUpdatedAt = _cursor.getLong(_cursorIndexOfReadUpdatedAtcolumn);
      }

      long _tmpDislikeUpdatedAt;
      if (_cursorIndexOfDislikeUpdatedAtcolumn == -1) {
         _tmpDislikeUpdatedAt = 0L;
      } else {
         _tmpDislikeUpdatedAt = _cursor.getLong(_cursorIndexOfDislikeUpdatedAtcolumn);
      }

      // Argument order must match QuoteActionEntity's constructor: id, the three flags, then
      // createdAt and the three update timestamps.
      QuoteActionEntity _item = new QuoteActionEntity(_tmpId, _tmpShared, _tmpDislike, _tmpRead, _tmpCreatedAt, _tmpShareUpdatedAt, _tmpReadUpdatedAt, _tmpDislikeUpdatedAt);
      return _item;
   }

   /**
    * Returns the shared immutable Collections.EMPTY_LIST as a raw List, so adding to it throws
    * UnsupportedOperationException.
    */
   public static List emptyList() {
      return Collections.EMPTY_LIST;
   }

   @Override
   public List<QuoteActionEntity> getQuoteActionsRaw(SupportSQLiteQuery query) {
      // Room's check that this blocking call is not made from inside a suspending transaction.
      this.database.assertNotSuspendingTransaction();
      // false asks DBUtil not to copy the cursor into memory, and null passes no cancellation
      // signal.
      Cursor _cursor = DBUtil.query(this.database, query, false, null);

      List _result;
      try {
         // The list is presized to the row count so it does not grow while rows are appended.
         ArrayList _result1 = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            QuoteActionEntity _item = this._initializeQuoteAction(_cursor);
            _result1.add(_item);
         }

         _result = _result1;
      } finally {
         // Only the cursor is closed here; the query object belongs to the caller and is not
         // released.
         _cursor.close();
      }

      return _result;
   }

   @Override
   public void updateShared(String quoteId, String quote) {
      // Opens one transaction around the helper call. If the helper calls other methods of this
      // DAO that open their own transaction, those nest inside this one, and under Android's
      // nesting rules an inner one that ends unmarked rolls the whole transaction back.
      this.database.beginTransaction();

      try {
         // setTransactionSuccessful is reached only when the helper returns without throwing. endTransaction runs in every case.
         QuoteActionDao.QuoteDaoHelper.updateShared(this, quoteId, quote);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void insertReadRelations(ReadEntityRelation... relationList) {
      // The whole varargs array goes to the helper in one call, so every relation in it is handled
      // under this single transaction.
      this.database.beginTransaction();

      try {
         // Same bracket as updateShared: setTransactionSuccessful only on normal return, endTransaction always.
         QuoteActionDao.QuoteDaoHelper.insertReadRelations(this, relationList);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void deleteAllQuoteActions() {
      this.database.assertNotSuspendingTransaction();
      // The statement is taken before beginTransaction and handed back through release in finally, even when
      // execution throws.
      SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
      this.database.beginTransaction();

      try {
         // The count of deleted rows returned here is not used.
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         // Release comes after endTransaction and hands the compiled statement back for reuse by
         // later calls to this method.
         this.deleteAllStatement.release(_stmt);
      }

   }

   @Override
   public void updateRead(String quoteId, String quote) {
      // Same transaction bracket as updateShared, around the helper's read update.
      this.database.beginTransaction();

      try {
         QuoteActionDao.QuoteDaoHelper.updateRead(this, quoteId, quote);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public List<ReadActionRelation> getReadQuotesWithDetails(int limit) {
      // The inner JOIN drops action rows with no matching quotes row; read > 0 keeps only read
      // quotes, newest createdAt first. With limit 5 at most five rows return, and in SQLite a
      // negative LIMIT means no upper bound.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT quoteId, quote, createdAt, readUpdatedAt, read FROM quote_actions JOIN quotes ON quotes.id = quoteId WHERE read > 0 ORDER BY createdAt DESC LIMIT ?", 1);
      _statement.bindLong(1, limit);
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

      List _result;
      try {
         ArrayList _result1 = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            // Columns are read by position 0 to 4, which must match the order in the SELECT list
            // above.
            String _tmpQuoteId;
            if (_cursor.isNull(0)) {
               _tmpQuoteId = null;
            } else {
               _tmpQuoteId = _cursor.getString(0);
            }

            String _tmpQuote;
            if (_cursor.isNull(1)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(1);
            }

            // The numeric columns are read without a NULL check, unlike the two text columns
            // above.
            long _tmpCreatedAt = _cursor.getLong(2);
            long _tmpReadUpdatedAt = _cursor.getLong(3);
            int _tmpRead = _cursor.getInt(4);
            ReadActionRelation _item = new ReadActionRelation(_tmpQuoteId, _tmpQuote, _tmpCreatedAt, _tmpReadUpdatedAt, _tmpRead);
            _result1.add(_item);
         }

         _result = _result1;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public QuoteActionEntity getQuoteAction(String quoteId) {
      // A null quoteId is bound as NULL, and quoteId = NULL is never true in SQL, so that case
      // returns null.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM quote_actions WHERE quoteId = ?", 1);
      if (quoteId == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, quoteId);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

      QuoteActionEntity _result;
      try {
         // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, unlike
         // the -1 fallback in _initializeQuoteAction.
         int _cursorIndexOfQuoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "quoteId");
         int _cursorIndexOfShared = CursorUtil.getColumnIndexOrThrow(_cursor, "shared");
         int _cursorIndexOfDislike = CursorUtil.getColumnIndexOrThrow(_cursor, "dislike");
         int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
         int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
         int _cursorIndexOfShareUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUpdatedAt");
         int _cursorIndexOfReadUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "readUpdatedAt");
         int _cursorIndexOfDislikeUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "dislikeUpdatedAt");
         QuoteActionEntity _result1;
         // Only the first row is mapped; with no matching row the method returns null.
         if (_cursor.moveToFirst()) {
            String _tmpQuoteId;
            if (_cursor.isNull(_cursorIndexOfQuoteId)) {
               _tmpQuoteId = null;
            } else {
               _tmpQuoteId = _cursor.getString(_cursorIndexOfQuoteId);
            }

            int _tmpShared = _cursor.getInt(_cursorIndexOfShared);
            int _tmpDislike = _cursor.getInt(_cursorIndexOfDislike);
            int _tmpRead = _cursor.getInt(_cursorIndexOfRead);
            long _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            long _tmpShareUpdatedAt = _cursor.getLong(_cursorIndexOfShareUpdatedAt);
            long _tmpReadUpdatedAt = _cursor.getLong(_cursorIndexOfReadUpdatedAt);
            long _tmpDislikeUpdatedAt = _cursor.getLong(_cursorIndexOfDislikeUpdatedAt);
            _result1 = new QuoteActionEntity(_tmpQuoteId, _tmpShared, _tmpDislike, _tmpRead, _tmpCreatedAt, _tmpShareUpdatedAt, _tmpReadUpdatedAt, _tmpDislikeUpdatedAt);
         } else {
            _result1 = null;
         }

         _result = _result1;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public Integer sumReadBetween(long fromInclusive, long toExclusive) {
      // The range is half-open: with rows at readUpdatedAt 100 (read 1) and 200 (read 2), the
      // range 100 to 200 counts only the first and returns 1. SUM over no rows is NULL in SQL, so
      // an empty range returns null rather than 0.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SUM(read) FROM quote_actions WHERE readUpdatedAt >= ? AND readUpdatedAt < ?", 2);
      _statement.bindLong(1, fromInclusive);
      _statement.bindLong(2, toExclusive);
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

      Integer _result;
      try {
         Integer _result1;
         // An aggregate SELECT returns one row even when nothing matches, so the NULL check below
         // is what gives the empty-range case its null.
         if (_cursor.moveToFirst()) {
            Integer _tmp;
            if (_cursor.isNull(0)) {
               _tmp = null;
            } else {
               _tmp = _cursor.getInt(0);
            }

            _result1 = _tmp;
         } else {
            _result1 = null;
         }

         _result = _result1;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public QuoteEntity getQuoteById(String id) {
      // LIMIT 1 makes at most one row come back; a missing id, or a null id bound as NULL, returns
      // null.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM quotes WHERE id = ? LIMIT 1", 1);
      if (id == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, id);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

      QuoteEntity _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         QuoteEntity _result1;
         if (_cursor.moveToFirst()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }

            // Any non-zero stored value reads as true, matching the 1/0 written by
            // quoteInsertAdapter.
            boolean _tmpLost = _cursor.getInt(_cursorIndexOfLost) != 0;
            _result1 = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
         } else {
            _result1 = null;
         }

         _result = _result1;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public void clear() {
      this.database.assertNotSuspendingTransaction();
      // Unlike deleteAllQuoteActions this keeps every row and only resets read, so afterwards the
      // read > 0 queries return nothing and sumReadBetween sums zeros.
      SupportSQLiteStatement _stmt = this.clearReadStatement.acquire();
      this.database.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
         this.clearReadStatement.release(_stmt);
      }

   }

   @Override
   public QuoteEntity getQuoteByText(String quote) {
      // Matches on the full quote text; with no ORDER BY, which row is returned when several share
      // the same text is not fixed.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM quotes WHERE quote = ? LIMIT 1", 1);
      if (quote == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, quote);
      }

      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

      QuoteEntity _result;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         int _cursorIndexOfQuote = CursorUtil.getColumnIndexOrThrow(_cursor, "quote");
         int _cursorIndexOfLost = CursorUtil.getColumnIndexOrThrow(_cursor, "lost");
         QuoteEntity _result1;
         if (_cursor.moveToFirst()) {
            String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = _cursor.getString(_cursorIndexOfId);
            }

            String _tmpQuote;
            if (_cursor.isNull(_cursorIndexOfQuote)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(_cursorIndexOfQuote);
            }

            boolean _tmpLost = _cursor.getInt(_cursorIndexOfLost) != 0;
            _result1 = new QuoteEntity(_tmpId, _tmpQuote, _tmpLost);
         } else {
            _result1 = null;
         }

         _result = _result1;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public long insertQuote(QuoteEntity quote) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      long _tmp;
      try {
         // Room's upsertAndReturnId returns the new rowid when the insert succeeds and -1 when a
         // uniqueness conflict sent it down the update path.
         _tmp = this.quoteInsertAdapter.upsertAndReturnId(quote);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return _tmp;
   }

   @Override
   public void updateDislike(String quoteId, String quote) {
      this.database.beginTransaction();

      try {
         QuoteActionDao.QuoteDaoHelper.updateDislike(this, quoteId, quote);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void updateQuoteAction(QuoteActionEntity quoteAction) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // setTransactionSuccessful is reached only if the write returns normally. endTransaction runs in every case.
         this.quoteActionUpsertAdapter.upsert(quoteAction);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void insertQuoteActions(QuoteActionEntity... quoteActionList) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // All entities in the array are inserted under this one transaction; conflicting ones are
         // skipped by INSERT OR IGNORE rather than aborting the rest.
         this.quoteActionInsertAdapter.insert(quoteActionList);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public List<ReadEntityRelation> getRecentReadQuotes(int limit) {
      // Same join, read filter, ordering and LIMIT rules as getReadQuotesWithDetails, but returns
      // only quoteId, quote and createdAt, read by positions 0 to 2.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT quoteId, quote, createdAt FROM quote_actions JOIN quotes ON quotes.id = quoteId WHERE read > 0 ORDER BY createdAt DESC LIMIT ?", 1);
      _statement.bindLong(1, limit);
      this.database.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

      List _result;
      try {
         ArrayList _result1 = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpQuoteId;
            if (_cursor.isNull(0)) {
               _tmpQuoteId = null;
            } else {
               _tmpQuoteId = _cursor.getString(0);
            }

            String _tmpQuote;
            if (_cursor.isNull(1)) {
               _tmpQuote = null;
            } else {
               _tmpQuote = _cursor.getString(1);
            }

            long _tmpCreatedAt = _cursor.getLong(2);
            ReadEntityRelation _item = new ReadEntityRelation(_tmpQuoteId, _tmpQuote, _tmpCreatedAt);
            _result1.add(_item);
         }

         _result = _result1;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return _result;
   }

   @Override
   public QuoteEntity findQuote(String text, String id) {
      // Returns whatever the helper returns for the given text and id, unchanged.
      this.database.beginTransaction();

      QuoteEntity entity;
      try {
         // The result is returned only after setTransactionSuccessful and endTransaction have run. If the helper throws, endTransaction still
         // runs and nothing is returned.
         entity = QuoteActionDao.QuoteDaoHelper.findQuote(this, text, id);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      return entity;
   }

   @Override
   public void updateReadByIds(String quoteId, String quote) {
      this.database.beginTransaction();

      try {
         // Same bracket as the other helper-backed writes: setTransactionSuccessful only on normal return, endTransaction always.
         QuoteActionDao.QuoteDaoHelper.updateReadByIds(this, quoteId, quote);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

}
