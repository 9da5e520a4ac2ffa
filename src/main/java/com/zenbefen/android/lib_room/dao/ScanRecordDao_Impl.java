/*
 * Implements ScanRecordDao on a RoomDatabase with its SQL written out in full. The insertion
 * adapter and three shared delete statements are built once in the constructor and reused.
 * queryAll maps each cursor row to a ScanRecordInfo, and every write runs inside its own
 * transaction. The three deletes share the run helper, which acquires the statement, binds the
 * optional long argument, executes it and always hands the statement back.
 */
package com.zenbefen.android.lib_room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenbefen.android.lib_room.entity.ScanRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What Room generates for ScanRecordDao.
 */
public final class ScanRecordDao_Impl implements ScanRecordDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ScanRecordInfo> __insertionAdapterOfScanRecordInfo;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ScanRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Binds record_time first and record_content second, in the column order of the INSERT OR
        // REPLACE, so a row with an existing record_time is replaced.
        this.__insertionAdapterOfScanRecordInfo = new EntityInsertionAdapter<ScanRecordInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `table_scan_record_list` (`record_time`,`record_content`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ScanRecordInfo value) {
                stmt.bindLong(1, value.getTimestamp());
                // A null content is refused by bindString, in line with record_content being NOT
                // NULL.
                stmt.bindString(2, value.getRecordContent());
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_scan_record_list WHERE record_time = ?";
            }
        };
        this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_scan_record_list WHERE record_time < ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_scan_record_list";
            }
        };
    }

    @Override
    public List<ScanRecordInfo> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM table_scan_record_list ORDER BY record_time DESC", 0);
        // Room's check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, and a missing one throws, so the column order of SELECT *
            // does not matter.
            final int iTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
            final int iContent = CursorUtil.getColumnIndexOrThrow(_cursor, "record_content");
            final List<ScanRecordInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new ScanRecordInfo(_cursor.getLong(iTime), _cursor.getString(iContent)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final ScanRecordInfo info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfScanRecordInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * A null arg leaves the statement unbound; deleteAll relies on this because its SQL has no
     * placeholder.
     */
    private void run(SharedSQLiteStatement prepared, Long arg) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = prepared.acquire();
        if (arg != null) _stmt.bindLong(1, arg);
        // The transaction commits only if the statement ran without throwing; otherwise
        // endTransaction rolls it back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement goes back to its SharedSQLiteStatement for reuse after the transaction
            // closes, whether or not it succeeded.
            prepared.release(_stmt);
        }
    }

    @Override
    public void deleteById(final long id) {
        run(__preparedStmtOfDeleteById, id);
    }

    @Override
    public void deleteBefore(final long cutoff) {
        run(__preparedStmtOfDeleteBefore, cutoff);
    }

    @Override
    public void deleteOlderThan(final long olderThan) {
        // Example: at now = 1000000 with olderThan 400000, records whose record_time is below
        // 600000 are deleted.
        deleteBefore(System.currentTimeMillis() - olderThan);
    }

    @Override
    public void deleteAll() {
        run(__preparedStmtOfDeleteAll, null);
    }
}
