/*
 * Stores and reads daily reflection rows in the `daily_reflections` SQLite table through Room,
 * turning each row into a `DailyReflectionEntity` and each entity back into a row. The constructor
 * prepares four write paths: an insert-or-replace adapter, a delete-by-id adapter, a full-row
 * update adapter and a reusable delete-by-day statement. Each write method runs its adapter or
 * statement inside its own transaction through `CoroutinesRoom.execute`. The read methods share
 * the same cursor-to-entity mapping: one returns a `Flow` that re-queries whenever the table
 * changes, and two are one-shot suspend lookups by day and by id.
 */
package com.jalvilor.android.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalvilor.android.data.local.entity.DailyReflectionEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements `DailyReflectionDao` on top of a single `RoomDatabase`, and every field is final and
 * set once in the constructor. The adapters and the shared statement are tied to that database, so
 * an instance must only be used with the database it was built for.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DailyReflectionDao_Impl implements DailyReflectionDao {
  // Database that every adapter, statement, transaction and query in this class runs against. The
  // transaction calls in the write methods and the observed-table list in the `Flow` query both go
  // through it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement; `insert` uses it to write one entity and get
  // back its row id.
  private final EntityInsertionAdapter<DailyReflectionEntity> __insertionAdapterOfDailyReflectionEntity;

  // Deletes a row by matching only the entity's `id`; the other fields of the entity passed in are
  // ignored.
  private final EntityDeletionOrUpdateAdapter<DailyReflectionEntity> __deletionAdapterOfDailyReflectionEntity;

  // Rewrites every column of the row whose `id` equals the entity's `id`.
  private final EntityDeletionOrUpdateAdapter<DailyReflectionEntity> __updateAdapterOfDailyReflectionEntity;

  // Prepared DELETE keyed on `dayId`, reused across calls by acquiring and releasing it around
  // each execution.
  private final SharedSQLiteStatement __preparedStmtOfDeleteForDay;

  // Only builds the statement objects and runs no SQL. Each adapter supplies its SQL through
  // `createQuery` and fills placeholders through `bind`, so the column order in a query and the
  // positions used in its `bind` must stay in step.
  public DailyReflectionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a new row that clashes with an existing row on a unique or primary-key
    // constraint makes SQLite delete the old row and insert the new one, so inserting twice with
    // the same conflicting key leaves one row holding the second entity's values.
    this.__insertionAdapterOfDailyReflectionEntity = new EntityInsertionAdapter<DailyReflectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The 18 column names here fix placeholder positions 1 to 18 used in `bind`; adding or
        // reordering a column means changing both places together.
        return "INSERT OR REPLACE INTO `daily_reflections` (`id`,`dayId`,`date`,`mood`,`physicalEnergy`,`mentalEnergy`,`gratitude`,`highlight`,`surprise`,`learning`,`freeText`,`promptUsed`,`createdAt`,`modifiedAt`,`syncStatus`,`serverReflectionId`,`retryCount`,`lastRetryAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DailyReflectionEntity entity) {
        // `id` and `dayId` are bound with no null branch, so these two fields are expected to be
        // non-null whenever an entity is written.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDayId());
        // `date`, `mood` and the two energy values are primitives, so they are always bound as
        // integers and can never be written as NULL.
        statement.bindLong(3, entity.getDate());
        statement.bindLong(4, entity.getMood());
        statement.bindLong(5, entity.getPhysicalEnergy());
        statement.bindLong(6, entity.getMentalEnergy());
        // Nullable text fields take the `bindNull` branch, which stores SQL NULL rather than an
        // empty string; for example, gratitude null and highlight "Walk" bind NULL at 7 and "Walk"
        // at 8.
        if (entity.getGratitude() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGratitude());
        }
        if (entity.getHighlight() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getHighlight());
        }
        if (entity.getSurprise() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSurprise());
        }
        if (entity.getLearning() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLearning());
        }
        if (entity.getFreeText() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getFreeText());
        }
        if (entity.getPromptUsed() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPromptUsed());
        }
        // `createdAt` is a primitive long and is always written, while `modifiedAt` on the next
        // line is a boxed `Long` and may be stored as NULL.
        statement.bindLong(13, entity.getCreatedAt());
        if (entity.getModifiedAt() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getModifiedAt());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSyncStatus());
        }
        if (entity.getServerReflectionId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getServerReflectionId());
        }
        // `retryCount` is a primitive and always has a number, so a fresh entity writes its
        // current count (for example 0) rather than NULL; `lastRetryAt` after it stays NULL until
        // set.
        statement.bindLong(17, entity.getRetryCount());
        if (entity.getLastRetryAt() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getLastRetryAt());
        }
      }
    };
    // Only placeholder 1 exists in the DELETE, so `bind` supplies just the id; when no row has
    // that id, the statement changes nothing and raises no error.
    this.__deletionAdapterOfDailyReflectionEntity = new EntityDeletionOrUpdateAdapter<DailyReflectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `daily_reflections` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DailyReflectionEntity entity) {
        // Matching is by id alone, so a stale entity whose other fields differ from the stored row
        // still deletes it.
        statement.bindString(1, entity.getId());
      }
    };
    // Used by `update`: all 18 columns are set from the entity, then placeholder 19 picks the row
    // to change.
    this.__updateAdapterOfDailyReflectionEntity = new EntityDeletionOrUpdateAdapter<DailyReflectionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation during the update fail the statement with an
        // exception instead of replacing or skipping rows. When no row has the given id, nothing
        // is updated and no error occurs.
        return "UPDATE OR ABORT `daily_reflections` SET `id` = ?,`dayId` = ?,`date` = ?,`mood` = ?,`physicalEnergy` = ?,`mentalEnergy` = ?,`gratitude` = ?,`highlight` = ?,`surprise` = ?,`learning` = ?,`freeText` = ?,`promptUsed` = ?,`createdAt` = ?,`modifiedAt` = ?,`syncStatus` = ?,`serverReflectionId` = ?,`retryCount` = ?,`lastRetryAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DailyReflectionEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getDayId());
        statement.bindLong(3, entity.getDate());
        statement.bindLong(4, entity.getMood());
        statement.bindLong(5, entity.getPhysicalEnergy());
        statement.bindLong(6, entity.getMentalEnergy());
        if (entity.getGratitude() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getGratitude());
        }
        if (entity.getHighlight() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getHighlight());
        }
        if (entity.getSurprise() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSurprise());
        }
        if (entity.getLearning() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getLearning());
        }
        if (entity.getFreeText() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getFreeText());
        }
        if (entity.getPromptUsed() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPromptUsed());
        }
        statement.bindLong(13, entity.getCreatedAt());
        if (entity.getModifiedAt() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.getModifiedAt());
        }
        if (entity.getSyncStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSyncStatus());
        }
        if (entity.getServerReflectionId() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getServerReflectionId());
        }
        statement.bindLong(17, entity.getRetryCount());
        if (entity.getLastRetryAt() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getLastRetryAt());
        }
        // The same `getId()` value fills both the SET and the WHERE, so for id "r1" the row "r1"
        // is found and its id is rewritten to "r1"; this statement can change every column except
        // which id a row has.
        statement.bindString(19, entity.getId());
      }
    };
    // Unlike the entity adapters, this statement takes a plain `dayId` string, so callers can
    // clear a day without loading its entity first.
    this.__preparedStmtOfDeleteForDay = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Every row with the given `dayId` is removed, not just one, so if several reflections
        // share a day they all go.
        final String _query = "DELETE FROM daily_reflections WHERE dayId = ?";
        return _query;
      }
    };
  }

  // Suspends until the insert finishes and returns through the continuation the row id reported by
  // `insertAndReturnId`.
  @Override
  public Object insert(final DailyReflectionEntity reflection,
      final Continuation<? super Long> $completion) {
    // The `true` argument asks Room to run the callable in its transaction context, which keeps
    // the write off the caller's thread and serialised with other Room transactions.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The explicit transaction means the work is committed only if `setTransactionSuccessful`
        // is reached. An exception from the adapter skips that call, and `endTransaction` in the
        // finally block then rolls the change back.
        __db.beginTransaction();
        try {
          // Under OR REPLACE the returned id belongs to the newly inserted row, even when an older
          // row was deleted to make room for it.
          final Long _result = __insertionAdapterOfDailyReflectionEntity.insertAndReturnId(reflection);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row whose id matches `reflection.getId()` and completes with `Unit` whether or not
  // such a row existed.
  @Override
  public Object delete(final DailyReflectionEntity reflection,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // `handle` returns a count of affected rows, but the count is not used, so callers
          // cannot tell from this method whether anything was deleted.
          __deletionAdapterOfDailyReflectionEntity.handle(reflection);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites the stored row for `reflection.getId()` with every field of the given entity, so
  // any null passed in a nullable field becomes NULL in the table.
  @Override
  public Object update(final DailyReflectionEntity reflection,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, the affected-row count is dropped; an update for an id that is not
          // stored completes normally without inserting anything.
          __updateAdapterOfDailyReflectionEntity.handle(reflection);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Clears all reflections stored for one day inside a single transaction.
  @Override
  public Object deleteForDay(final String dayId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // `acquire` hands out the shared compiled statement (or a fresh one if it is in use), and
        // the outer finally must return it through `release` so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForDay.acquire();
        int _argIndex = 1;
        // The day id is bound before the transaction starts; only the execution and commit sit
        // inside it.
        _stmt.bindString(_argIndex, dayId);
        try {
          __db.beginTransaction();
          try {
            // Runs the DELETE and ignores how many rows it removed; zero matches is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The release sits in the outer finally so the statement is returned even when the
          // transaction or the delete throws.
          __preparedStmtOfDeleteForDay.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a `Flow` that emits the reflection for `dayId`, or null when there is none, and emits
  // again each time Room reports a change to `daily_reflections`.
  @Override
  public Flow<DailyReflectionEntity> getReflectionForDay(final String dayId) {
    // LIMIT 1 with no ORDER BY means that if several rows share the same `dayId`, which one is
    // emitted is left to SQLite.
    final String _sql = "SELECT * FROM daily_reflections WHERE dayId = ? LIMIT 1";
    // The query object is bound once here and reused for every re-run of the `Flow`, so it cannot
    // be released after the first read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, dayId);
    // `false` runs the read outside a transaction, and the table array tells Room which table's
    // invalidations should trigger a fresh query and emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"daily_reflections"}, new Callable<DailyReflectionEntity>() {
      @Override
      @Nullable
      public DailyReflectionEntity call() throws Exception {
        // A fresh cursor is opened on each emission, and the finally block below closes it every
        // time.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name rather than position, so the `SELECT *` column order does
          // not matter; a missing column makes `getColumnIndexOrThrow` throw instead of reading
          // the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "dayId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
          final int _cursorIndexOfPhysicalEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalEnergy");
          final int _cursorIndexOfMentalEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "mentalEnergy");
          final int _cursorIndexOfGratitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gratitude");
          final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
          final int _cursorIndexOfSurprise = CursorUtil.getColumnIndexOrThrow(_cursor, "surprise");
          final int _cursorIndexOfLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "learning");
          final int _cursorIndexOfFreeText = CursorUtil.getColumnIndexOrThrow(_cursor, "freeText");
          final int _cursorIndexOfPromptUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "promptUsed");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfServerReflectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverReflectionId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfLastRetryAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRetryAt");
          final DailyReflectionEntity _result;
          // An empty result leaves `moveToFirst` false and makes the emission null, so observers
          // see null both before a day has a reflection and after it is deleted.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDayId;
            _tmpDayId = _cursor.getString(_cursorIndexOfDayId);
            final long _tmpDate;
            // Non-nullable numeric columns are read directly; a NULL in one of them would not be
            // detected here and would come back as the cursor's default for that type.
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpMood;
            _tmpMood = _cursor.getInt(_cursorIndexOfMood);
            final int _tmpPhysicalEnergy;
            _tmpPhysicalEnergy = _cursor.getInt(_cursorIndexOfPhysicalEnergy);
            final int _tmpMentalEnergy;
            _tmpMentalEnergy = _cursor.getInt(_cursorIndexOfMentalEnergy);
            final String _tmpGratitude;
            // Nullable columns are tested with `isNull` first so SQL NULL maps to Java null. This
            // matters most for the `Long` fields: a stored 0 reads as 0L while NULL reads as null.
            if (_cursor.isNull(_cursorIndexOfGratitude)) {
              _tmpGratitude = null;
            } else {
              _tmpGratitude = _cursor.getString(_cursorIndexOfGratitude);
            }
            final String _tmpHighlight;
            if (_cursor.isNull(_cursorIndexOfHighlight)) {
              _tmpHighlight = null;
            } else {
              _tmpHighlight = _cursor.getString(_cursorIndexOfHighlight);
            }
            final String _tmpSurprise;
            if (_cursor.isNull(_cursorIndexOfSurprise)) {
              _tmpSurprise = null;
            } else {
              _tmpSurprise = _cursor.getString(_cursorIndexOfSurprise);
            }
            final String _tmpLearning;
            if (_cursor.isNull(_cursorIndexOfLearning)) {
              _tmpLearning = null;
            } else {
              _tmpLearning = _cursor.getString(_cursorIndexOfLearning);
            }
            final String _tmpFreeText;
            if (_cursor.isNull(_cursorIndexOfFreeText)) {
              _tmpFreeText = null;
            } else {
              _tmpFreeText = _cursor.getString(_cursorIndexOfFreeText);
            }
            final String _tmpPromptUsed;
            if (_cursor.isNull(_cursorIndexOfPromptUsed)) {
              _tmpPromptUsed = null;
            } else {
              _tmpPromptUsed = _cursor.getString(_cursorIndexOfPromptUsed);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final String _tmpServerReflectionId;
            if (_cursor.isNull(_cursorIndexOfServerReflectionId)) {
              _tmpServerReflectionId = null;
            } else {
              _tmpServerReflectionId = _cursor.getString(_cursorIndexOfServerReflectionId);
            }
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastRetryAt;
            if (_cursor.isNull(_cursorIndexOfLastRetryAt)) {
              _tmpLastRetryAt = null;
            } else {
              _tmpLastRetryAt = _cursor.getLong(_cursorIndexOfLastRetryAt);
            }
            // Arguments follow the same 18-column order as the INSERT, so the entity's constructor
            // parameters must be kept in that order for each value to land in the right field.
            _result = new DailyReflectionEntity(_tmpId,_tmpDayId,_tmpDate,_tmpMood,_tmpPhysicalEnergy,_tmpMentalEnergy,_tmpGratitude,_tmpHighlight,_tmpSurprise,_tmpLearning,_tmpFreeText,_tmpPromptUsed,_tmpCreatedAt,_tmpModifiedAt,_tmpSyncStatus,_tmpServerReflectionId,_tmpRetryCount,_tmpLastRetryAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if a column lookup throws partway through
          // building the entity.
          _cursor.close();
        }
      }

      // The bound query lives as long as the `Flow`'s callable, so it is handed back only when
      // that callable is garbage-collected rather than after any single read.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot version of the day lookup: it suspends, reads once and returns the entity or null,
  // with no re-emission on later changes.
  @Override
  public Object getReflectionForDaySync(final String dayId,
      final Continuation<? super DailyReflectionEntity> $completion) {
    final String _sql = "SELECT * FROM daily_reflections WHERE dayId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, dayId);
    // The cancellation signal is passed to `CoroutinesRoom.execute`, which ties it to the calling
    // coroutine so cancelling the caller can signal the read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` means the single read is not wrapped in a transaction; it still runs through Room's
    // coroutine dispatching rather than on the caller's thread.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyReflectionEntity>() {
      @Override
      @Nullable
      public DailyReflectionEntity call() throws Exception {
        // Uses the same cursor-to-entity mapping as the `Flow` query, so a change to the column
        // handling has to be repeated in all three read methods.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "dayId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
          final int _cursorIndexOfPhysicalEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalEnergy");
          final int _cursorIndexOfMentalEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "mentalEnergy");
          final int _cursorIndexOfGratitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gratitude");
          final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
          final int _cursorIndexOfSurprise = CursorUtil.getColumnIndexOrThrow(_cursor, "surprise");
          final int _cursorIndexOfLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "learning");
          final int _cursorIndexOfFreeText = CursorUtil.getColumnIndexOrThrow(_cursor, "freeText");
          final int _cursorIndexOfPromptUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "promptUsed");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfServerReflectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverReflectionId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfLastRetryAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRetryAt");
          final DailyReflectionEntity _result;
          // Only the first row is examined, so with duplicate `dayId` rows the result is whichever
          // row SQLite places first.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDayId;
            _tmpDayId = _cursor.getString(_cursorIndexOfDayId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpMood;
            _tmpMood = _cursor.getInt(_cursorIndexOfMood);
            final int _tmpPhysicalEnergy;
            _tmpPhysicalEnergy = _cursor.getInt(_cursorIndexOfPhysicalEnergy);
            final int _tmpMentalEnergy;
            _tmpMentalEnergy = _cursor.getInt(_cursorIndexOfMentalEnergy);
            final String _tmpGratitude;
            if (_cursor.isNull(_cursorIndexOfGratitude)) {
              _tmpGratitude = null;
            } else {
              _tmpGratitude = _cursor.getString(_cursorIndexOfGratitude);
            }
            final String _tmpHighlight;
            if (_cursor.isNull(_cursorIndexOfHighlight)) {
              _tmpHighlight = null;
            } else {
              _tmpHighlight = _cursor.getString(_cursorIndexOfHighlight);
            }
            final String _tmpSurprise;
            if (_cursor.isNull(_cursorIndexOfSurprise)) {
              _tmpSurprise = null;
            } else {
              _tmpSurprise = _cursor.getString(_cursorIndexOfSurprise);
            }
            final String _tmpLearning;
            if (_cursor.isNull(_cursorIndexOfLearning)) {
              _tmpLearning = null;
            } else {
              _tmpLearning = _cursor.getString(_cursorIndexOfLearning);
            }
            final String _tmpFreeText;
            if (_cursor.isNull(_cursorIndexOfFreeText)) {
              _tmpFreeText = null;
            } else {
              _tmpFreeText = _cursor.getString(_cursorIndexOfFreeText);
            }
            final String _tmpPromptUsed;
            if (_cursor.isNull(_cursorIndexOfPromptUsed)) {
              _tmpPromptUsed = null;
            } else {
              _tmpPromptUsed = _cursor.getString(_cursorIndexOfPromptUsed);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final String _tmpServerReflectionId;
            if (_cursor.isNull(_cursorIndexOfServerReflectionId)) {
              _tmpServerReflectionId = null;
            } else {
              _tmpServerReflectionId = _cursor.getString(_cursorIndexOfServerReflectionId);
            }
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastRetryAt;
            if (_cursor.isNull(_cursorIndexOfLastRetryAt)) {
              _tmpLastRetryAt = null;
            } else {
              _tmpLastRetryAt = _cursor.getLong(_cursorIndexOfLastRetryAt);
            }
            _result = new DailyReflectionEntity(_tmpId,_tmpDayId,_tmpDate,_tmpMood,_tmpPhysicalEnergy,_tmpMentalEnergy,_tmpGratitude,_tmpHighlight,_tmpSurprise,_tmpLearning,_tmpFreeText,_tmpPromptUsed,_tmpCreatedAt,_tmpModifiedAt,_tmpSyncStatus,_tmpServerReflectionId,_tmpRetryCount,_tmpLastRetryAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Because this callable runs exactly once, the query is released right after the cursor
          // closes, unlike the `Flow` version, which keeps it for repeat runs.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one reflection by `id` and returns it, or null when no row has that id.
  @Override
  public Object getById(final String id, final Continuation<? super DailyReflectionEntity> $completion) {
    // Unlike the day queries there is no LIMIT here; the mapping below still reads only the first
    // row, so at most one entity is returned.
    final String _sql = "SELECT * FROM daily_reflections WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DailyReflectionEntity>() {
      @Override
      @Nullable
      public DailyReflectionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDayId = CursorUtil.getColumnIndexOrThrow(_cursor, "dayId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
          final int _cursorIndexOfPhysicalEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "physicalEnergy");
          final int _cursorIndexOfMentalEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "mentalEnergy");
          final int _cursorIndexOfGratitude = CursorUtil.getColumnIndexOrThrow(_cursor, "gratitude");
          final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
          final int _cursorIndexOfSurprise = CursorUtil.getColumnIndexOrThrow(_cursor, "surprise");
          final int _cursorIndexOfLearning = CursorUtil.getColumnIndexOrThrow(_cursor, "learning");
          final int _cursorIndexOfFreeText = CursorUtil.getColumnIndexOrThrow(_cursor, "freeText");
          final int _cursorIndexOfPromptUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "promptUsed");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfServerReflectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverReflectionId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfLastRetryAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRetryAt");
          final DailyReflectionEntity _result;
          // An unknown id gives an empty cursor, `moveToFirst` returns false, and the method
          // completes with null instead of throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpDayId;
            _tmpDayId = _cursor.getString(_cursorIndexOfDayId);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final int _tmpMood;
            _tmpMood = _cursor.getInt(_cursorIndexOfMood);
            final int _tmpPhysicalEnergy;
            _tmpPhysicalEnergy = _cursor.getInt(_cursorIndexOfPhysicalEnergy);
            final int _tmpMentalEnergy;
            _tmpMentalEnergy = _cursor.getInt(_cursorIndexOfMentalEnergy);
            final String _tmpGratitude;
            if (_cursor.isNull(_cursorIndexOfGratitude)) {
              _tmpGratitude = null;
            } else {
              _tmpGratitude = _cursor.getString(_cursorIndexOfGratitude);
            }
            final String _tmpHighlight;
            if (_cursor.isNull(_cursorIndexOfHighlight)) {
              _tmpHighlight = null;
            } else {
              _tmpHighlight = _cursor.getString(_cursorIndexOfHighlight);
            }
            final String _tmpSurprise;
            if (_cursor.isNull(_cursorIndexOfSurprise)) {
              _tmpSurprise = null;
            } else {
              _tmpSurprise = _cursor.getString(_cursorIndexOfSurprise);
            }
            final String _tmpLearning;
            if (_cursor.isNull(_cursorIndexOfLearning)) {
              _tmpLearning = null;
            } else {
              _tmpLearning = _cursor.getString(_cursorIndexOfLearning);
            }
            final String _tmpFreeText;
            if (_cursor.isNull(_cursorIndexOfFreeText)) {
              _tmpFreeText = null;
            } else {
              _tmpFreeText = _cursor.getString(_cursorIndexOfFreeText);
            }
            final String _tmpPromptUsed;
            if (_cursor.isNull(_cursorIndexOfPromptUsed)) {
              _tmpPromptUsed = null;
            } else {
              _tmpPromptUsed = _cursor.getString(_cursorIndexOfPromptUsed);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final String _tmpServerReflectionId;
            if (_cursor.isNull(_cursorIndexOfServerReflectionId)) {
              _tmpServerReflectionId = null;
            } else {
              _tmpServerReflectionId = _cursor.getString(_cursorIndexOfServerReflectionId);
            }
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastRetryAt;
            if (_cursor.isNull(_cursorIndexOfLastRetryAt)) {
              _tmpLastRetryAt = null;
            } else {
              _tmpLastRetryAt = _cursor.getLong(_cursorIndexOfLastRetryAt);
            }
            _result = new DailyReflectionEntity(_tmpId,_tmpDayId,_tmpDate,_tmpMood,_tmpPhysicalEnergy,_tmpMentalEnergy,_tmpGratitude,_tmpHighlight,_tmpSurprise,_tmpLearning,_tmpFreeText,_tmpPromptUsed,_tmpCreatedAt,_tmpModifiedAt,_tmpSyncStatus,_tmpServerReflectionId,_tmpRetryCount,_tmpLastRetryAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both cleanup steps run in finally, so a column lookup failure still closes the cursor
          // and releases the pooled query.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every column maps straight to a String, long, int or Long, so no
  // type converter classes are needed to read or write this table.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
