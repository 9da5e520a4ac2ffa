/*
 * Implements SearchHistoryDao over tb_search_history. The constructor prepares one statement
 * adapter per kind of write. Every write runs in its own transaction that ends in a finally block,
 * so a failure rolls it back. Every read maps cursor rows through read(). The keyword lookup runs
 * on the calling thread, the Flowable queries run when subscribed, and the LiveData queries run
 * again whenever tb_search_history changes.
 */
package com.nornezo.cbn.entity.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornezo.cbn.entity.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Room DAO backed by tb_search_history.
 */
@SuppressWarnings("unchecked")
public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchHistoryEntity> __insertionAdapterOfSearchHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<SearchHistoryEntity> __deletionAdapterOfSearchHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<SearchHistoryEntity> __updateAdapterOfSearchHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUpdateTime;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryEntity = new EntityInsertionAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id, and a nonzero id
        // that already exists replaces that row. Example: inserting {id 0, keyWord "a"} twice
        // gives two rows, while inserting {id 5, ...} overwrites row 5.
        return "INSERT OR REPLACE INTO `tb_search_history` (`id`,`keyWord`,`create_time`,`update_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        // Binding positions follow the column order in the INSERT text (id, keyWord, create_time,
        // update_time), and a null keyword is stored as NULL.
        if (value.getKeyWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyWord());
        }
        stmt.bindLong(3, value.getCreateTime());
        stmt.bindLong(4, value.getUpdateTime());
      }
    };
    this.__deletionAdapterOfSearchHistoryEntity = new EntityDeletionOrUpdateAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the entity's other field values do not matter.
        return "DELETE FROM `tb_search_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSearchHistoryEntity = new EntityDeletionOrUpdateAdapter<SearchHistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites every column of the row whose id equals the entity's id. An id
        // with no row changes nothing, and a constraint conflict aborts the statement.
        return "UPDATE OR ABORT `tb_search_history` SET `id` = ?,`keyWord` = ?,`create_time` = ?,`update_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getKeyWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKeyWord());
        }
        stmt.bindLong(3, value.getCreateTime());
        stmt.bindLong(4, value.getUpdateTime());
        // Parameter 5 is the WHERE id, bound from the same getter as parameter 1.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tb_search_history";
      }
    };
    this.__preparedStmtOfDeleteByUpdateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with time 1000, a row updated at 999 is deleted and a row at 1000
        // stays.
        return "DELETE  FROM tb_search_history where update_time < ?";
      }
    };
  }

  @Override
  public void insert(final SearchHistoryEntity... history) {
    __db.assertNotSuspendingTransaction();
    // All passed entities are written in one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every one of them.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistoryEntity.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SearchHistoryEntity... history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity inside the same transaction.
      __deletionAdapterOfSearchHistoryEntity.handleMultiple(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SearchHistoryEntity... history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSearchHistoryEntity.handleMultiple(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void DeleteByUpdateTime(final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUpdateTime.acquire();
    _stmt.bindLong(1, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUpdateTime.release(_stmt);
    }
  }

  /**
   * Resolves the four column indexes once, then builds one SearchHistoryEntity per row in cursor
   * order. An empty result gives an empty list, never null. The cursor is closed in finally, while
   * releasing the query is left to the caller.
   */
  private List<SearchHistoryEntity> read(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final List<SearchHistoryEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchHistoryEntity _item = new SearchHistoryEntity();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // A NULL keyWord stays null instead of being read as a string.
        _item.setKeyWord(_cursor.isNull(_cursorIndexOfKeyWord) ? null : _cursor.getString(_cursorIndexOfKeyWord));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public SearchHistoryEntity queryBykeyWord(final String keyWord) {
    // limit 1 returns at most one row, even if the keyword was stored more than once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_search_history where keyWord = ? limit 1", 1);
    if (keyWord == null) {
      // In SQL, keyWord = NULL is never true, so a null keyword always yields null.
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, keyWord);
    }
    __db.assertNotSuspendingTransaction();
    try {
      List<SearchHistoryEntity> rows = read(_statement);
      // No match returns null instead of throwing.
      return rows.isEmpty() ? null : rows.get(0);
    } finally {
      _statement.release();
    }
  }

  @Override
  public Flowable<SearchHistoryEntity> queryById(final int id) {
    // The query runs on each subscription, on the subscriber's thread, and emits one row and then
    // completes.
    return Flowable.fromCallable(() -> {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_search_history where id = ?", 1);
      _statement.bindLong(1, id);
      try {
        List<SearchHistoryEntity> rows = read(_statement);
        // A missing id ends the Flowable with an error instead of an empty stream.
        if (rows.isEmpty()) throw new IllegalStateException("Query returned empty result set: " + id);
        return rows.get(0);
      } finally {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<SearchHistoryEntity>> queryAll() {
    return Flowable.fromCallable(() -> {
      // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_search_history", 0);
      try {
        return read(_statement);
      } finally {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SearchHistoryEntity>> getAllHistory() {
    // The table list tells the invalidation tracker which changes rerun the query, and true runs
    // the callable inside a transaction. The query runs while the LiveData has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_search_history"}, true, new Callable<List<SearchHistoryEntity>>() {
      @Override
      public List<SearchHistoryEntity> call() {
        // Newest update_time comes first, so refreshing a record's update_time moves it to the
        // top.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_search_history ORDER BY update_time desc", 0);
        try {
          return read(_statement);
        } finally {
          _statement.release();
        }
      }
    });
  }

  @Override
  public LiveData<List<SearchHistoryEntity>> getHistory(final int n) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"tb_search_history"}, true, new Callable<List<SearchHistoryEntity>>() {
      @Override
      public List<SearchHistoryEntity> call() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tb_search_history ORDER BY update_time desc LIMIT ?", 1);
        // n caps the row count: with n = 10, the ten most recently updated rows come back. SQLite
        // treats a negative limit as no limit.
        _statement.bindLong(1, n);
        try {
          return read(_statement);
        } finally {
          _statement.release();
        }
      }
    });
  }
}
