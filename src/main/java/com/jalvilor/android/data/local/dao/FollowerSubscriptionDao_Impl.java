/*
 * Maps `FollowerSubscriptionEntity` objects to and from rows of the `follower_subscriptions`
 * table. Writes go through prebuilt adapters and shared statements that the constructor creates
 * once and every call reuses, and each write runs inside an explicit transaction. Reads either
 * return a one-shot result to a Kotlin suspend caller or return a `Flow` that re-runs its query
 * whenever the table changes. All reads rebuild entities column by column. Nullable columns are
 * checked with `isNull` before they are read, and booleans are stored as 1 or 0.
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

import com.jalvilor.android.data.local.entity.FollowerSubscriptionEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FollowerSubscriptionDao_Impl implements FollowerSubscriptionDao {
  // Database that every adapter, statement and query below is bound to; it also supplies the
  // transaction calls that the write methods wrap around their work.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by `insert`; it holds the INSERT SQL and the binding
  // of all ten columns.
  private final EntityInsertionAdapter<FollowerSubscriptionEntity> __insertionAdapterOfFollowerSubscriptionEntity;

  // Deletes by the entity's `tripToken` only; the entity's other fields are ignored when deleting.
  private final EntityDeletionOrUpdateAdapter<FollowerSubscriptionEntity> __deletionAdapterOfFollowerSubscriptionEntity;

  // Rewrites all ten columns of the row whose `tripToken` matches the entity; used by `update`.
  private final EntityDeletionOrUpdateAdapter<FollowerSubscriptionEntity> __updateAdapterOfFollowerSubscriptionEntity;

  // Reusable compiled statement for `deleteByTripToken`; callers must acquire it and then release
  // it so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByTripToken;

  // Reusable compiled statement for `updateViewerToken`; it follows the same acquire and release
  // rule as the delete statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateViewerToken;

  // Each adapter and shared statement is created here only as an SQL string plus a binder, so
  // constructing the DAO runs no SQL.
  public FollowerSubscriptionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFollowerSubscriptionEntity = new EntityInsertionAdapter<FollowerSubscriptionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE follows SQLite's rule: if the new row breaks a uniqueness constraint,
        // the old row is removed and the new one is stored, so inserting an existing subscription
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `follower_subscriptions` (`tripToken`,`tripName`,`ownerName`,`subscribedAt`,`lastCheckedAt`,`lastKnownEntryCount`,`lastKnownUpdateAt`,`notificationsEnabled`,`isActive`,`viewerToken`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FollowerSubscriptionEntity entity) {
        // Placeholder numbers follow the column list above, 1 = `tripToken` through 10 =
        // `viewerToken`; reordering either side without the other would write values into the
        // wrong columns.
        statement.bindString(1, entity.getTripToken());
        statement.bindString(2, entity.getTripName());
        statement.bindString(3, entity.getOwnerName());
        statement.bindLong(4, entity.getSubscribedAt());
        // `lastCheckedAt` is a boxed Long, so a missing value is stored as SQL NULL rather than
        // unboxed; for example, an entity with `lastCheckedAt` null binds NULL at position 5 and
        // reads back as null.
        if (entity.getLastCheckedAt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastCheckedAt());
        }
        statement.bindLong(6, entity.getLastKnownEntryCount());
        if (entity.getLastKnownUpdateAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getLastKnownUpdateAt());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the read paths below
        // turn any nonzero value back into true.
        final int _tmp = entity.getNotificationsEnabled() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.isActive() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getViewerToken() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getViewerToken());
        }
      }
    };
    this.__deletionAdapterOfFollowerSubscriptionEntity = new EntityDeletionOrUpdateAdapter<FollowerSubscriptionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the key is bound, so an entity built with just the right `tripToken` removes the
        // same row as one loaded from the table.
        return "DELETE FROM `follower_subscriptions` WHERE `tripToken` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FollowerSubscriptionEntity entity) {
        statement.bindString(1, entity.getTripToken());
      }
    };
    this.__updateAdapterOfFollowerSubscriptionEntity = new EntityDeletionOrUpdateAdapter<FollowerSubscriptionEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its partial change,
        // and the error reaches the caller instead of being ignored.
        return "UPDATE OR ABORT `follower_subscriptions` SET `tripToken` = ?,`tripName` = ?,`ownerName` = ?,`subscribedAt` = ?,`lastCheckedAt` = ?,`lastKnownEntryCount` = ?,`lastKnownUpdateAt` = ?,`notificationsEnabled` = ?,`isActive` = ?,`viewerToken` = ? WHERE `tripToken` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FollowerSubscriptionEntity entity) {
        statement.bindString(1, entity.getTripToken());
        statement.bindString(2, entity.getTripName());
        statement.bindString(3, entity.getOwnerName());
        statement.bindLong(4, entity.getSubscribedAt());
        if (entity.getLastCheckedAt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getLastCheckedAt());
        }
        statement.bindLong(6, entity.getLastKnownEntryCount());
        if (entity.getLastKnownUpdateAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getLastKnownUpdateAt());
        }
        final int _tmp = entity.getNotificationsEnabled() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.isActive() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getViewerToken() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getViewerToken());
        }
        // Position 11 feeds the WHERE clause with the same `tripToken` already bound at position
        // 1, so this update cannot rename a row's token. For example, an entity with token "A"
        // rewrites the row keyed "A", or changes nothing if there is no such row.
        statement.bindString(11, entity.getTripToken());
      }
    };
    this.__preparedStmtOfDeleteByTripToken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The key alone selects the row, so callers can delete without loading the entity first.
        final String _query = "DELETE FROM follower_subscriptions WHERE tripToken = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateViewerToken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Changes a single column and leaves the row's other nine columns untouched, unlike the
        // full-entity update adapter.
        final String _query = "UPDATE follower_subscriptions SET viewerToken = ? WHERE tripToken = ?";
        return _query;
      }
    };
  }

  // Suspend insert: the `Continuation` links the call to a Kotlin coroutine, and the `true` flag
  // asks Room's coroutine helper to run the callable as a transactional write.
  @Override
  public Object insert(final FollowerSubscriptionEntity subscription,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The explicit transaction means a failure in binding or inserting rolls back, because
        // `setTransactionSuccessful` is skipped when an exception escapes and `endTransaction` in
        // the finally block then discards the work.
        __db.beginTransaction();
        try {
          // Returns the SQLite row id of the stored row; when REPLACE overwrites an existing row,
          // the id is that of the newly written row.
          final Long _result = __insertionAdapterOfFollowerSubscriptionEntity.insertAndReturnId(subscription);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspend delete of one entity, matched by its `tripToken`; it completes with `Unit` whether or
  // not a row was found.
  @Override
  public Object delete(final FollowerSubscriptionEntity subscription,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // `handle` binds the entity's key and executes the DELETE; when no row matches, nothing
          // changes and no error is raised.
          __deletionAdapterOfFollowerSubscriptionEntity.handle(subscription);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspend full-row update matched on `tripToken`; to add a row, use `insert`, because this call
  // never creates one.
  @Override
  public Object update(final FollowerSubscriptionEntity subscription,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A subscription absent from the table leaves the table unchanged here and completes
          // normally.
          __updateAdapterOfFollowerSubscriptionEntity.handle(subscription);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes by key without needing an entity; the effect matches `delete` for an entity with the
  // same `tripToken`.
  @Override
  public Object deleteByTripToken(final String tripToken, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquiring takes the shared compiled statement, or a fresh one if another caller holds
        // it, so concurrent calls do not overwrite each other's bound arguments.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTripToken.acquire();
        int _argIndex = 1;
        // Arguments are bound before the transaction opens; the transaction covers only the
        // execute step.
        _stmt.bindString(_argIndex, tripToken);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release sits in the outer finally, so the statement returns to the pool even when the
          // transaction or execution throws; without it later calls could not reuse the shared
          // statement.
          __preparedStmtOfDeleteByTripToken.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets or clears only the `viewerToken` of the row matching `tripToken`; a token with no row
  // changes nothing.
  @Override
  public Object updateViewerToken(final String tripToken, final String viewerToken,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateViewerToken.acquire();
        int _argIndex = 1;
        // A null `viewerToken` binds SQL NULL, so passing null clears the stored value rather than
        // leaving it as it was.
        if (viewerToken == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, viewerToken);
        }
        _argIndex = 2;
        _stmt.bindString(_argIndex, tripToken);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateViewerToken.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a stream of active subscriptions, newest `subscribedAt` first; each emission is a
  // freshly built list, and inactive rows never appear.
  @Override
  public Flow<List<FollowerSubscriptionEntity>> getActiveSubscriptions() {
    final String _sql = "SELECT * FROM follower_subscriptions WHERE isActive = 1 ORDER BY subscribedAt DESC";
    // The second argument is the placeholder count; this SQL has none, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name listed here is what the flow watches: any committed write to
    // `follower_subscriptions`, including the ones in this class, triggers the callable again and
    // emits a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"follower_subscriptions"}, new Callable<List<FollowerSubscriptionEntity>>() {
      @Override
      @NonNull
      public List<FollowerSubscriptionEntity> call() throws Exception {
        // Runs the prepared query for each emission; the cursor is closed in the finally block
        // after the list is built.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name because `SELECT *` fixes no column order; a missing
          // column throws here, before any row is read.
          final int _cursorIndexOfTripToken = CursorUtil.getColumnIndexOrThrow(_cursor, "tripToken");
          final int _cursorIndexOfTripName = CursorUtil.getColumnIndexOrThrow(_cursor, "tripName");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
          final int _cursorIndexOfSubscribedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedAt");
          final int _cursorIndexOfLastCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedAt");
          final int _cursorIndexOfLastKnownEntryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownEntryCount");
          final int _cursorIndexOfLastKnownUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownUpdateAt");
          final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsEnabled");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfViewerToken = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerToken");
          // Presized to the cursor's row count so the list does not grow while rows are added; an
          // empty table yields an empty list, not null.
          final List<FollowerSubscriptionEntity> _result = new ArrayList<FollowerSubscriptionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FollowerSubscriptionEntity _item;
            final String _tmpTripToken;
            _tmpTripToken = _cursor.getString(_cursorIndexOfTripToken);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            final long _tmpSubscribedAt;
            _tmpSubscribedAt = _cursor.getLong(_cursorIndexOfSubscribedAt);
            final Long _tmpLastCheckedAt;
            // Reading a NULL with `getLong` does not give null, so the column is checked first; a
            // NULL `lastCheckedAt` becomes a Java null rather than a number.
            if (_cursor.isNull(_cursorIndexOfLastCheckedAt)) {
              _tmpLastCheckedAt = null;
            } else {
              _tmpLastCheckedAt = _cursor.getLong(_cursorIndexOfLastCheckedAt);
            }
            final int _tmpLastKnownEntryCount;
            _tmpLastKnownEntryCount = _cursor.getInt(_cursorIndexOfLastKnownEntryCount);
            final Long _tmpLastKnownUpdateAt;
            if (_cursor.isNull(_cursorIndexOfLastKnownUpdateAt)) {
              _tmpLastKnownUpdateAt = null;
            } else {
              _tmpLastKnownUpdateAt = _cursor.getLong(_cursorIndexOfLastKnownUpdateAt);
            }
            final boolean _tmpNotificationsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
            // Any stored nonzero value, not only 1, reads as true, which matches the 1/0 written
            // by the adapters.
            _tmpNotificationsEnabled = _tmp != 0;
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            final String _tmpViewerToken;
            if (_cursor.isNull(_cursorIndexOfViewerToken)) {
              _tmpViewerToken = null;
            } else {
              _tmpViewerToken = _cursor.getString(_cursorIndexOfViewerToken);
            }
            // Constructor argument order must follow the entity's parameter order; swapping the
            // two nullable Long fields here would compile and silently exchange their values.
            _item = new FollowerSubscriptionEntity(_tmpTripToken,_tmpTripName,_tmpOwnerName,_tmpSubscribedAt,_tmpLastCheckedAt,_tmpLastKnownEntryCount,_tmpLastKnownUpdateAt,_tmpNotificationsEnabled,_tmpIsActive,_tmpViewerToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object serves every re-run of this flow, so it cannot be released after one
      // call; it is released only when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping as the active stream but with no `isActive` filter, so inactive subscriptions are
  // included; it is ordered newest `subscribedAt` first.
  @Override
  public Flow<List<FollowerSubscriptionEntity>> getAllSubscriptions() {
    // Identical ordering to the active query, so a row keeps its place when toggled between the
    // two lists.
    final String _sql = "SELECT * FROM follower_subscriptions ORDER BY subscribedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"follower_subscriptions"}, new Callable<List<FollowerSubscriptionEntity>>() {
      @Override
      @NonNull
      public List<FollowerSubscriptionEntity> call() throws Exception {
        // Re-run on each change to the table, like the active stream, and built from the same
        // column mapping.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTripToken = CursorUtil.getColumnIndexOrThrow(_cursor, "tripToken");
          final int _cursorIndexOfTripName = CursorUtil.getColumnIndexOrThrow(_cursor, "tripName");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
          final int _cursorIndexOfSubscribedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedAt");
          final int _cursorIndexOfLastCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedAt");
          final int _cursorIndexOfLastKnownEntryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownEntryCount");
          final int _cursorIndexOfLastKnownUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownUpdateAt");
          final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsEnabled");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfViewerToken = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerToken");
          final List<FollowerSubscriptionEntity> _result = new ArrayList<FollowerSubscriptionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FollowerSubscriptionEntity _item;
            final String _tmpTripToken;
            _tmpTripToken = _cursor.getString(_cursorIndexOfTripToken);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            final long _tmpSubscribedAt;
            _tmpSubscribedAt = _cursor.getLong(_cursorIndexOfSubscribedAt);
            final Long _tmpLastCheckedAt;
            if (_cursor.isNull(_cursorIndexOfLastCheckedAt)) {
              _tmpLastCheckedAt = null;
            } else {
              _tmpLastCheckedAt = _cursor.getLong(_cursorIndexOfLastCheckedAt);
            }
            final int _tmpLastKnownEntryCount;
            _tmpLastKnownEntryCount = _cursor.getInt(_cursorIndexOfLastKnownEntryCount);
            final Long _tmpLastKnownUpdateAt;
            if (_cursor.isNull(_cursorIndexOfLastKnownUpdateAt)) {
              _tmpLastKnownUpdateAt = null;
            } else {
              _tmpLastKnownUpdateAt = _cursor.getLong(_cursorIndexOfLastKnownUpdateAt);
            }
            final boolean _tmpNotificationsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
            _tmpNotificationsEnabled = _tmp != 0;
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            final String _tmpViewerToken;
            if (_cursor.isNull(_cursorIndexOfViewerToken)) {
              _tmpViewerToken = null;
            } else {
              _tmpViewerToken = _cursor.getString(_cursorIndexOfViewerToken);
            }
            _item = new FollowerSubscriptionEntity(_tmpTripToken,_tmpTripName,_tmpOwnerName,_tmpSubscribedAt,_tmpLastCheckedAt,_tmpLastKnownEntryCount,_tmpLastKnownUpdateAt,_tmpNotificationsEnabled,_tmpIsActive,_tmpViewerToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the shared query only once the flow's callable is collected, for the same reason
      // as in the active stream.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspend read of every row, in the same order as `getAllSubscriptions`, for callers
  // that need the current contents once rather than a stream.
  @Override
  public Object getAllSubscriptionsSync(
      final Continuation<? super List<FollowerSubscriptionEntity>> $completion) {
    final String _sql = "SELECT * FROM follower_subscriptions ORDER BY subscribedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A cancellation signal is created and handed to Room's coroutine helper together with the
    // callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FollowerSubscriptionEntity>>() {
      @Override
      @NonNull
      public List<FollowerSubscriptionEntity> call() throws Exception {
        // The `false` flag means this read runs without wrapping the query in a transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTripToken = CursorUtil.getColumnIndexOrThrow(_cursor, "tripToken");
          final int _cursorIndexOfTripName = CursorUtil.getColumnIndexOrThrow(_cursor, "tripName");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
          final int _cursorIndexOfSubscribedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedAt");
          final int _cursorIndexOfLastCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedAt");
          final int _cursorIndexOfLastKnownEntryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownEntryCount");
          final int _cursorIndexOfLastKnownUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownUpdateAt");
          final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsEnabled");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfViewerToken = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerToken");
          final List<FollowerSubscriptionEntity> _result = new ArrayList<FollowerSubscriptionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FollowerSubscriptionEntity _item;
            final String _tmpTripToken;
            _tmpTripToken = _cursor.getString(_cursorIndexOfTripToken);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            final long _tmpSubscribedAt;
            _tmpSubscribedAt = _cursor.getLong(_cursorIndexOfSubscribedAt);
            final Long _tmpLastCheckedAt;
            if (_cursor.isNull(_cursorIndexOfLastCheckedAt)) {
              _tmpLastCheckedAt = null;
            } else {
              _tmpLastCheckedAt = _cursor.getLong(_cursorIndexOfLastCheckedAt);
            }
            final int _tmpLastKnownEntryCount;
            _tmpLastKnownEntryCount = _cursor.getInt(_cursorIndexOfLastKnownEntryCount);
            final Long _tmpLastKnownUpdateAt;
            if (_cursor.isNull(_cursorIndexOfLastKnownUpdateAt)) {
              _tmpLastKnownUpdateAt = null;
            } else {
              _tmpLastKnownUpdateAt = _cursor.getLong(_cursorIndexOfLastKnownUpdateAt);
            }
            final boolean _tmpNotificationsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
            _tmpNotificationsEnabled = _tmp != 0;
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            final String _tmpViewerToken;
            if (_cursor.isNull(_cursorIndexOfViewerToken)) {
              _tmpViewerToken = null;
            } else {
              _tmpViewerToken = _cursor.getString(_cursorIndexOfViewerToken);
            }
            _item = new FollowerSubscriptionEntity(_tmpTripToken,_tmpTripName,_tmpOwnerName,_tmpSubscribedAt,_tmpLastCheckedAt,_tmpLastKnownEntryCount,_tmpLastKnownUpdateAt,_tmpNotificationsEnabled,_tmpIsActive,_tmpViewerToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // A one-shot query is used once, so it is released right after the cursor closes, unlike
          // the stream queries which release in `finalize`.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up a single subscription by key; it completes with null when no row has that
  // `tripToken`.
  @Override
  public Object getByTripToken(final String tripToken,
      final Continuation<? super FollowerSubscriptionEntity> $completion) {
    final String _sql = "SELECT * FROM follower_subscriptions WHERE tripToken = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The key is bound when the call is made, before the callable runs, so the query carries the
    // caller's token on whichever thread executes it.
    _statement.bindString(_argIndex, tripToken);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FollowerSubscriptionEntity>() {
      @Override
      @Nullable
      public FollowerSubscriptionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTripToken = CursorUtil.getColumnIndexOrThrow(_cursor, "tripToken");
          final int _cursorIndexOfTripName = CursorUtil.getColumnIndexOrThrow(_cursor, "tripName");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
          final int _cursorIndexOfSubscribedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedAt");
          final int _cursorIndexOfLastCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedAt");
          final int _cursorIndexOfLastKnownEntryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownEntryCount");
          final int _cursorIndexOfLastKnownUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownUpdateAt");
          final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsEnabled");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfViewerToken = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerToken");
          final FollowerSubscriptionEntity _result;
          // Only the first row is read; if several rows shared a token the rest would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpTripToken;
            _tmpTripToken = _cursor.getString(_cursorIndexOfTripToken);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            final long _tmpSubscribedAt;
            _tmpSubscribedAt = _cursor.getLong(_cursorIndexOfSubscribedAt);
            final Long _tmpLastCheckedAt;
            if (_cursor.isNull(_cursorIndexOfLastCheckedAt)) {
              _tmpLastCheckedAt = null;
            } else {
              _tmpLastCheckedAt = _cursor.getLong(_cursorIndexOfLastCheckedAt);
            }
            final int _tmpLastKnownEntryCount;
            _tmpLastKnownEntryCount = _cursor.getInt(_cursorIndexOfLastKnownEntryCount);
            final Long _tmpLastKnownUpdateAt;
            if (_cursor.isNull(_cursorIndexOfLastKnownUpdateAt)) {
              _tmpLastKnownUpdateAt = null;
            } else {
              _tmpLastKnownUpdateAt = _cursor.getLong(_cursorIndexOfLastKnownUpdateAt);
            }
            final boolean _tmpNotificationsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
            _tmpNotificationsEnabled = _tmp != 0;
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            final String _tmpViewerToken;
            if (_cursor.isNull(_cursorIndexOfViewerToken)) {
              _tmpViewerToken = null;
            } else {
              _tmpViewerToken = _cursor.getString(_cursorIndexOfViewerToken);
            }
            _result = new FollowerSubscriptionEntity(_tmpTripToken,_tmpTripName,_tmpOwnerName,_tmpSubscribedAt,_tmpLastCheckedAt,_tmpLastKnownEntryCount,_tmpLastKnownUpdateAt,_tmpNotificationsEnabled,_tmpIsActive,_tmpViewerToken);
          } else {
            // No matching row, for example an unknown or already deleted token, yields null rather
            // than an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in the finally block so the query object goes back to its pool even if
          // mapping a row throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  // One-shot read of the rows where both notifications and active are set, for callers that act on
  // such subscriptions; an inactive row is excluded even if its notifications are on.
  @Override
  public Object getSubscriptionsWithNotifications(
      final Continuation<? super List<FollowerSubscriptionEntity>> $completion) {
    // There is no ORDER BY, so SQLite fixes no row order; callers must not rely on the
    // `subscribedAt` order used by the other reads.
    final String _sql = "SELECT * FROM follower_subscriptions WHERE notificationsEnabled = 1 AND isActive = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FollowerSubscriptionEntity>>() {
      @Override
      @NonNull
      public List<FollowerSubscriptionEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTripToken = CursorUtil.getColumnIndexOrThrow(_cursor, "tripToken");
          final int _cursorIndexOfTripName = CursorUtil.getColumnIndexOrThrow(_cursor, "tripName");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerName");
          final int _cursorIndexOfSubscribedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribedAt");
          final int _cursorIndexOfLastCheckedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCheckedAt");
          final int _cursorIndexOfLastKnownEntryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownEntryCount");
          final int _cursorIndexOfLastKnownUpdateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastKnownUpdateAt");
          final int _cursorIndexOfNotificationsEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsEnabled");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfViewerToken = CursorUtil.getColumnIndexOrThrow(_cursor, "viewerToken");
          // Presized like the other lists; when nothing qualifies, the method completes with an
          // empty list.
          final List<FollowerSubscriptionEntity> _result = new ArrayList<FollowerSubscriptionEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FollowerSubscriptionEntity _item;
            final String _tmpTripToken;
            _tmpTripToken = _cursor.getString(_cursorIndexOfTripToken);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final String _tmpOwnerName;
            _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
            final long _tmpSubscribedAt;
            _tmpSubscribedAt = _cursor.getLong(_cursorIndexOfSubscribedAt);
            final Long _tmpLastCheckedAt;
            if (_cursor.isNull(_cursorIndexOfLastCheckedAt)) {
              _tmpLastCheckedAt = null;
            } else {
              _tmpLastCheckedAt = _cursor.getLong(_cursorIndexOfLastCheckedAt);
            }
            final int _tmpLastKnownEntryCount;
            _tmpLastKnownEntryCount = _cursor.getInt(_cursorIndexOfLastKnownEntryCount);
            final Long _tmpLastKnownUpdateAt;
            if (_cursor.isNull(_cursorIndexOfLastKnownUpdateAt)) {
              _tmpLastKnownUpdateAt = null;
            } else {
              _tmpLastKnownUpdateAt = _cursor.getLong(_cursorIndexOfLastKnownUpdateAt);
            }
            final boolean _tmpNotificationsEnabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotificationsEnabled);
            _tmpNotificationsEnabled = _tmp != 0;
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            final String _tmpViewerToken;
            if (_cursor.isNull(_cursorIndexOfViewerToken)) {
              _tmpViewerToken = null;
            } else {
              _tmpViewerToken = _cursor.getString(_cursorIndexOfViewerToken);
            }
            _item = new FollowerSubscriptionEntity(_tmpTripToken,_tmpTripName,_tmpOwnerName,_tmpSubscribedAt,_tmpLastCheckedAt,_tmpLastKnownEntryCount,_tmpLastKnownUpdateAt,_tmpNotificationsEnabled,_tmpIsActive,_tmpViewerToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Every column maps to a String, long, int, boolean or nullable Long handled directly above, so
  // no type converters are required and the list is empty.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
