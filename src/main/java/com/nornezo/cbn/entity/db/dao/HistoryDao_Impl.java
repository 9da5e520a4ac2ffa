/*
 * Stores and reads HistoryEntity rows in the tb_play_history table through a RoomDatabase. The
 * constructor builds four reusable statement holders: an insert-or-replace adapter, a delete-by-id
 * adapter, an update adapter and a shared table-wide delete. The write methods run these inside
 * their own transactions. The two read methods bind a news id, run a SELECT and copy each cursor
 * column into a new HistoryEntity, finding each column by name. Every method first checks that the
 * thread is not inside a suspending transaction and throws if it is.
 */
package com.nornezo.cbn.entity.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornezo.cbn.entity.HistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HistoryDao_Impl implements HistoryDao {
  /**
   * Database shared by every adapter and query here; it supplies the transactions and the pooled
   * statements.
   */
  private final RoomDatabase __db;

  /**
   * Prepared once and reused for every insert call.
   */
  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<HistoryEntity> __deletionAdapterOfHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<HistoryEntity> __updateAdapterOfHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list in order, so the bind indices below must stay in
        // step with it. nullif(?, 0) turns an id of 0 into NULL, so an entity whose id was never
        // set is written without a fixed id instead of replacing the row with id 0. OR REPLACE
        // removes a row that clashes on a unique key and writes the new one in its place.
        return "INSERT OR REPLACE INTO `tb_play_history` (`id`,`addTime`,`appUrl`,`deviceId`,`imageAddress1`,`imageAddress2`,`imageAddress3`,`newsId`,`newsType`,`pcurl`,`phoneType`,`status`,`title`,`userId`,`userIp`,`itemType`,`isSelected`,`playtime`,`episcode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        // Index 1 is the id. Getters that can return null are bound with bindNull, because
        // bindString rejects null, while int fields are bound directly.
        stmt.bindLong(1, value.getId());
        if (value.getAddTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddTime());
        }
        if (value.getAppUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppUrl());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId());
        }
        if (value.getImageAddress1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageAddress1());
        }
        if (value.getImageAddress2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageAddress2());
        }
        if (value.getImageAddress3() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageAddress3());
        }
        if (value.getNewsId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewsId());
        }
        // newsType, status, itemType and episcode are numeric and are always bound as longs.
        stmt.bindLong(9, value.getNewsType());
        if (value.getPcurl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPcurl());
        }
        if (value.getPhoneType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhoneType());
        }
        stmt.bindLong(12, value.getStatus());
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserId());
        }
        if (value.getUserIp() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserIp());
        }
        stmt.bindLong(16, value.getItemType());
        final int _tmp;
        // The boolean is stored as 1 or 0. The read methods turn it back with != 0, so any nonzero
        // stored value reads as true.
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getPlaytime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPlaytime());
        }
        // The last placeholder, 19, matches the nineteenth column, episcode.
        stmt.bindLong(19, value.getEpiscode());
      }
    };
    this.__deletionAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is used to match; the other fields of the passed entity are ignored, and an
        // id with no row deletes nothing.
        return "DELETE FROM `tb_play_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHistoryEntity = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites all nineteen columns of the row whose id matches the twentieth
        // placeholder. A constraint clash aborts the statement, and the exception leaves update,
        // so its transaction is rolled back.
        return "UPDATE OR ABORT `tb_play_history` SET `id` = ?,`addTime` = ?,`appUrl` = ?,`deviceId` = ?,`imageAddress1` = ?,`imageAddress2` = ?,`imageAddress3` = ?,`newsId` = ?,`newsType` = ?,`pcurl` = ?,`phoneType` = ?,`status` = ?,`title` = ?,`userId` = ?,`userIp` = ?,`itemType` = ?,`isSelected` = ?,`playtime` = ?,`episcode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        // Indices 1 to 19 repeat the insert binding exactly, so a change to one must be made to
        // the other.
        stmt.bindLong(1, value.getId());
        if (value.getAddTime() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAddTime());
        }
        if (value.getAppUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppUrl());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDeviceId());
        }
        if (value.getImageAddress1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageAddress1());
        }
        if (value.getImageAddress2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImageAddress2());
        }
        if (value.getImageAddress3() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageAddress3());
        }
        if (value.getNewsId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewsId());
        }
        stmt.bindLong(9, value.getNewsType());
        if (value.getPcurl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPcurl());
        }
        if (value.getPhoneType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhoneType());
        }
        stmt.bindLong(12, value.getStatus());
        if (value.getTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTitle());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserId());
        }
        if (value.getUserIp() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUserIp());
        }
        stmt.bindLong(16, value.getItemType());
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        if (value.getPlaytime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPlaytime());
        }
        stmt.bindLong(19, value.getEpiscode());
        // The id is bound a second time for the WHERE clause, so the same id is both the key
        // searched and the value written; an entity whose id has no row updates nothing.
        stmt.bindLong(20, value.getId());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every play-history row is removed.
        final String _query = "DELETE FROM tb_play_history";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HistoryEntity... history) {
    // Throws before any work starts if the current thread is in a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All entities in one varargs call are written in one transaction. If any insert fails,
    // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. An empty
    // array commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryEntity.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HistoryEntity... history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and sums the changed-row counts; that total
      // is discarded here.
      __deletionAdapterOfHistoryEntity.handleMultiple(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HistoryEntity... history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same per-entity loop with the update statement; entities whose id has no row are skipped
      // without error.
      __updateAdapterOfHistoryEntity.handleMultiple(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally only after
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
  public List<HistoryEntity> queryById(final String newsId) {
    // Returns the rows for one news id, highest episode first: stored episcodes 1, 3 and 2 come
    // back as 3, 2, 1.
    final String _sql = "SELECT * FROM tb_play_history where newsId = ?  ORDER BY episcode desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null newsId binds NULL, and newsId = NULL is never true in SQL, so the list comes back
    // empty.
    if (newsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, newsId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread without copying the cursor and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by column name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final int _cursorIndexOfAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appUrl");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfImageAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "imageAddress1");
      final int _cursorIndexOfImageAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "imageAddress2");
      final int _cursorIndexOfImageAddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "imageAddress3");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfNewsType = CursorUtil.getColumnIndexOrThrow(_cursor, "newsType");
      final int _cursorIndexOfPcurl = CursorUtil.getColumnIndexOrThrow(_cursor, "pcurl");
      final int _cursorIndexOfPhoneType = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserIp = CursorUtil.getColumnIndexOrThrow(_cursor, "userIp");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
      final int _cursorIndexOfEpiscode = CursorUtil.getColumnIndexOrThrow(_cursor, "episcode");
      // Sized to the row count. When nothing matches, the loop never runs and an empty list, not
      // null, is returned.
      final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistoryEntity _item;
        _item = new HistoryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        _item.setAddTime(_tmpAddTime);
        final String _tmpAppUrl;
        _tmpAppUrl = _cursor.getString(_cursorIndexOfAppUrl);
        _item.setAppUrl(_tmpAppUrl);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _item.setDeviceId(_tmpDeviceId);
        final String _tmpImageAddress1;
        _tmpImageAddress1 = _cursor.getString(_cursorIndexOfImageAddress1);
        _item.setImageAddress1(_tmpImageAddress1);
        final String _tmpImageAddress2;
        _tmpImageAddress2 = _cursor.getString(_cursorIndexOfImageAddress2);
        _item.setImageAddress2(_tmpImageAddress2);
        final String _tmpImageAddress3;
        _tmpImageAddress3 = _cursor.getString(_cursorIndexOfImageAddress3);
        _item.setImageAddress3(_tmpImageAddress3);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _item.setNewsId(_tmpNewsId);
        final int _tmpNewsType;
        _tmpNewsType = _cursor.getInt(_cursorIndexOfNewsType);
        _item.setNewsType(_tmpNewsType);
        final String _tmpPcurl;
        _tmpPcurl = _cursor.getString(_cursorIndexOfPcurl);
        _item.setPcurl(_tmpPcurl);
        final String _tmpPhoneType;
        _tmpPhoneType = _cursor.getString(_cursorIndexOfPhoneType);
        _item.setPhoneType(_tmpPhoneType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpUserIp;
        _tmpUserIp = _cursor.getString(_cursorIndexOfUserIp);
        _item.setUserIp(_tmpUserIp);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        _item.setItemType(_tmpItemType);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        // Any nonzero value in isSelected reads as true.
        _tmpSelected = _tmp != 0;
        _item.setSelected(_tmpSelected);
        final String _tmpPlaytime;
        _tmpPlaytime = _cursor.getString(_cursorIndexOfPlaytime);
        _item.setPlaytime(_tmpPlaytime);
        final int _tmpEpiscode;
        _tmpEpiscode = _cursor.getInt(_cursorIndexOfEpiscode);
        _item.setEpiscode(_tmpEpiscode);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryEntity queryById(final String newsId, final int episcode) {
    // Looks up a single episode of one news item.
    final String _sql = "SELECT * FROM tb_play_history where newsId = ? and episcode= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (newsId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, newsId);
    }
    // episcode goes to the second placeholder as a long.
    _argIndex = 2;
    _statement.bindLong(_argIndex, episcode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "addTime");
      final int _cursorIndexOfAppUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "appUrl");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfImageAddress1 = CursorUtil.getColumnIndexOrThrow(_cursor, "imageAddress1");
      final int _cursorIndexOfImageAddress2 = CursorUtil.getColumnIndexOrThrow(_cursor, "imageAddress2");
      final int _cursorIndexOfImageAddress3 = CursorUtil.getColumnIndexOrThrow(_cursor, "imageAddress3");
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "newsId");
      final int _cursorIndexOfNewsType = CursorUtil.getColumnIndexOrThrow(_cursor, "newsType");
      final int _cursorIndexOfPcurl = CursorUtil.getColumnIndexOrThrow(_cursor, "pcurl");
      final int _cursorIndexOfPhoneType = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneType");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserIp = CursorUtil.getColumnIndexOrThrow(_cursor, "userIp");
      final int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final int _cursorIndexOfPlaytime = CursorUtil.getColumnIndexOrThrow(_cursor, "playtime");
      final int _cursorIndexOfEpiscode = CursorUtil.getColumnIndexOrThrow(_cursor, "episcode");
      final HistoryEntity _result;
      // Only the first row is mapped; if several rows share newsId and episcode, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new HistoryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpAddTime;
        _tmpAddTime = _cursor.getString(_cursorIndexOfAddTime);
        _result.setAddTime(_tmpAddTime);
        final String _tmpAppUrl;
        _tmpAppUrl = _cursor.getString(_cursorIndexOfAppUrl);
        _result.setAppUrl(_tmpAppUrl);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setDeviceId(_tmpDeviceId);
        final String _tmpImageAddress1;
        _tmpImageAddress1 = _cursor.getString(_cursorIndexOfImageAddress1);
        _result.setImageAddress1(_tmpImageAddress1);
        final String _tmpImageAddress2;
        _tmpImageAddress2 = _cursor.getString(_cursorIndexOfImageAddress2);
        _result.setImageAddress2(_tmpImageAddress2);
        final String _tmpImageAddress3;
        _tmpImageAddress3 = _cursor.getString(_cursorIndexOfImageAddress3);
        _result.setImageAddress3(_tmpImageAddress3);
        final String _tmpNewsId;
        _tmpNewsId = _cursor.getString(_cursorIndexOfNewsId);
        _result.setNewsId(_tmpNewsId);
        final int _tmpNewsType;
        _tmpNewsType = _cursor.getInt(_cursorIndexOfNewsType);
        _result.setNewsType(_tmpNewsType);
        final String _tmpPcurl;
        _tmpPcurl = _cursor.getString(_cursorIndexOfPcurl);
        _result.setPcurl(_tmpPcurl);
        final String _tmpPhoneType;
        _tmpPhoneType = _cursor.getString(_cursorIndexOfPhoneType);
        _result.setPhoneType(_tmpPhoneType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpUserIp;
        _tmpUserIp = _cursor.getString(_cursorIndexOfUserIp);
        _result.setUserIp(_tmpUserIp);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        _result.setItemType(_tmpItemType);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        _result.setSelected(_tmpSelected);
        final String _tmpPlaytime;
        _tmpPlaytime = _cursor.getString(_cursorIndexOfPlaytime);
        _result.setPlaytime(_tmpPlaytime);
        final int _tmpEpiscode;
        _tmpEpiscode = _cursor.getInt(_cursorIndexOfEpiscode);
        _result.setEpiscode(_tmpEpiscode);
      } else {
        // No matching row, which includes a null newsId, gives null, so callers must check the
        // result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every stored field is a string, an int or a boolean mapped inline, so no type converters are
   * listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
