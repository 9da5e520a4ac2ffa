/*
 * Stores, lists and deletes pending log rows in the sls_log table through Room. The constructor
 * builds an insertion adapter and a deletion adapter once, each with its own SQL and bindings, and
 * the DAO methods reuse them. insert and deleteRecordFromDB each run inside a transaction on the
 * shared RoomDatabase, so a throw rolls the change back. queryRecordFromDB reads every row through
 * one cursor and maps each row to a new LogEntity.
 */
package com.nornezo.log_service_base.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nornezo.log_service_base.db.bean.LogEntity;

import java.util.ArrayList;
import java.util.List;

public final class LogEntityDao_Impl implements LogEntityDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<LogEntity> __insertionAdapterOfLogEntity;
    private final EntityDeletionOrUpdateAdapter<LogEntity> __deletionAdapterOfLogEntity;

    public LogEntityDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogEntity = new EntityInsertionAdapter<LogEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. A nonzero id is stored as given, and INSERT OR ABORT makes the
                // insert fail if that id already exists. Example: a new LogEntity with id 0 gets
                // the next free id, while one read back with id 7 and inserted again aborts.
                return "INSERT OR ABORT INTO `sls_log` (`id`,`project`,`store`,`endPoint`,`jsonString`,`timestamp`,`channel`,`configInfo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntity value) {
                stmt.bindLong(1, value.getId());
                bindString(stmt, 2, value.getProject());
                bindString(stmt, 3, value.getStore());
                bindString(stmt, 4, value.getEndPoint());
                bindString(stmt, 5, value.getJsonString());
                // timestamp is a boxed Long, so null goes in as SQL NULL; passing null to bindLong
                // would unbox it and throw.
                if (value.getTimestamp() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.getTimestamp());
                }
                bindString(stmt, 7, value.getChannel());
                bindString(stmt, 8, value.getConfigInfo());
            }
        };
        this.__deletionAdapterOfLogEntity = new EntityDeletionOrUpdateAdapter<LogEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a row is deleted by key whatever its other fields hold,
                // and an id not in the table deletes nothing.
                return "DELETE FROM `sls_log` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    /**
     * Android statements reject a null string bind, so null text columns are bound as SQL NULL
     * instead.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final LogEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLogEntity.insert(entity);
            // Marking success before endTransaction commits the insert; if the adapter throws,
            // this line is skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LogEntity> queryRecordFromDB() {
        // In SQLite's ascending order, rows with a NULL timestamp come before all others.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sls_log ORDER BY timestamp", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // here rather than filling the wrong fields.
            final int iId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int iProject = CursorUtil.getColumnIndexOrThrow(_cursor, "project");
            final int iStore = CursorUtil.getColumnIndexOrThrow(_cursor, "store");
            final int iEndPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endPoint");
            final int iJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonString");
            final int iTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final int iChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
            final int iConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "configInfo");
            final List<LogEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LogEntity _item = new LogEntity();
                _item.setId(_cursor.getLong(iId));
                _item.setProject(_cursor.getString(iProject));
                _item.setStore(_cursor.getString(iStore));
                _item.setEndPoint(_cursor.getString(iEndPoint));
                _item.setJsonString(_cursor.getString(iJson));
                // getLong would give 0 for NULL, so the null check keeps a missing timestamp as
                // null.
                _item.setTimestamp(_cursor.isNull(iTime) ? null : _cursor.getLong(iTime));
                _item.setChannel(_cursor.getString(iChannel));
                _item.setConfigInfo(_cursor.getString(iConfig));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, closing the cursor and handing the acquired statement
            // back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteRecordFromDB(final LogEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfLogEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
