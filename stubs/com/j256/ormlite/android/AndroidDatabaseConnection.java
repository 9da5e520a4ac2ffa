/*
 * Stand-in for ORMLite's Android part (com.j256.ormlite.android.AndroidDatabaseConnection): ormlite-core's
 * statements run on a SQLiteDatabase.
 */
package com.j256.ormlite.android;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.StatementBuilder.StatementType;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.GeneratedKeyHolder;

import java.sql.Savepoint;

public class AndroidDatabaseConnection implements DatabaseConnection {
    private final SQLiteDatabase db;
    private final boolean readWrite;

    public AndroidDatabaseConnection(SQLiteDatabase db, boolean readWrite) {
        this.db = db;
        this.readWrite = readWrite;
    }

    @Override
    public boolean isAutoCommitSupported() {
        return true;
    }

    @Override
    public boolean isAutoCommit() {
        return !db.inTransaction();
    }

    @Override
    public void setAutoCommit(boolean autoCommit) {
        if (autoCommit) {
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } else if (!db.inTransaction()) {
            db.beginTransaction();
        }
    }

    @Override
    public Savepoint setSavePoint(String name) {
        db.beginTransaction();
        return new Savepoint() {
            @Override
            public int getSavepointId() {
                return 0;
            }

            @Override
            public String getSavepointName() {
                return name;
            }
        };
    }

    @Override
    public void commit(Savepoint savepoint) {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void rollback(Savepoint savepoint) {
        db.endTransaction();
    }

    @Override
    public void releaseSavePoint(Savepoint savepoint) {
    }

    @Override
    public int executeStatement(String statementStr, int resultFlags) throws java.sql.SQLException {
        return AndroidCompiledStatement.execSql(db, statementStr, statementStr, new Object[0]);
    }

    @Override
    public CompiledStatement compileStatement(String statement, StatementType type, FieldType[] argFieldTypes,
            int resultFlags, boolean cacheStore) {
        return new AndroidCompiledStatement(statement, db, type, cacheStore);
    }

    @Override
    public int insert(String statement, Object[] args, FieldType[] argFieldTypes, GeneratedKeyHolder keyHolder)
            throws java.sql.SQLException {
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(statement);
            bind(stmt, args);
            long rowId = stmt.executeInsert();
            if (keyHolder != null) {
                keyHolder.addKey(rowId);
            }
            return 1;
        } catch (SQLException e) {
            throw new java.sql.SQLException("inserting to database failed: " + statement, e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    @Override
    public int update(String statement, Object[] args, FieldType[] argFieldTypes) throws java.sql.SQLException {
        return updateDelete(statement, args);
    }

    @Override
    public int delete(String statement, Object[] args, FieldType[] argFieldTypes) throws java.sql.SQLException {
        return updateDelete(statement, args);
    }

    private int updateDelete(String statement, Object[] args) throws java.sql.SQLException {
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(statement);
            bind(stmt, args);
            return stmt.executeUpdateDelete();
        } catch (SQLException e) {
            throw new java.sql.SQLException("updating database failed: " + statement, e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    @Override
    public <T> Object queryForOne(String statement, Object[] args, FieldType[] argFieldTypes, GenericRowMapper<T> rowMapper,
            ObjectCache objectCache) throws java.sql.SQLException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, AndroidCompiledStatement.toStrings(args));
            AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, objectCache);
            if (!results.first()) {
                return null;
            }
            T first = rowMapper.mapRow(results);
            if (results.next()) {
                return MORE_THAN_ONE;
            }
            return first;
        } catch (SQLException e) {
            throw new java.sql.SQLException("queryForOne from database failed: " + statement, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public long queryForLong(String statement) throws java.sql.SQLException {
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(statement);
            return stmt.simpleQueryForLong();
        } catch (SQLException e) {
            throw new java.sql.SQLException("queryForLong from database failed: " + statement, e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    @Override
    public long queryForLong(String statement, Object[] args, FieldType[] argFieldTypes) throws java.sql.SQLException {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(statement, AndroidCompiledStatement.toStrings(args));
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (SQLException e) {
            throw new java.sql.SQLException("queryForLong from database failed: " + statement, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Does nothing in this stub, unlike ORMLite, whose connection closes its SQLiteDatabase here;
     * the database stays open and isClosed keeps reporting its state.
     */
    @Override
    public void close() {
    }

    @Override
    public void closeQuietly() {
    }

    @Override
    public boolean isClosed() {
        return !db.isOpen();
    }

    @Override
    public boolean isTableExists(String tableName) {
        Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[] {tableName});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    static void bind(SQLiteStatement stmt, Object[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            int index = i + 1;
            if (arg == null) {
                stmt.bindNull(index);
            } else if (arg instanceof byte[]) {
                stmt.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Boolean) {
                stmt.bindLong(index, ((Boolean) arg) ? 1 : 0);
            } else if (arg instanceof Float || arg instanceof Double || arg instanceof java.math.BigDecimal) {
                stmt.bindDouble(index, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                stmt.bindLong(index, ((Number) arg).longValue());
            } else if (arg instanceof Character) {
                stmt.bindString(index, arg.toString());
            } else {
                stmt.bindString(index, arg.toString());
            }
        }
    }
}
