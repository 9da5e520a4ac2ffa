/*
 * Stand-in for ORMLite's Android part (com.j256.ormlite.android.AndroidCompiledStatement): one compiled
 * ormlite-core statement with its arguments, run as a query or an update on a SQLiteDatabase.
 */
package com.j256.ormlite.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.StatementBuilder.StatementType;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AndroidCompiledStatement implements CompiledStatement {
    private final String sql;
    private final SQLiteDatabase db;
    private final StatementType type;
    private final boolean cacheStore;
    private final List<Object> args = new ArrayList<>();
    private Integer max;
    private Cursor cursor;

    public AndroidCompiledStatement(String sql, SQLiteDatabase db, StatementType type, boolean cacheStore) {
        this.sql = sql;
        this.db = db;
        this.type = type;
        this.cacheStore = cacheStore;
    }

    @Override
    public int getColumnCount() throws SQLException {
        return getCursor().getColumnCount();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return getCursor().getColumnName(column);
    }

    @Override
    public DatabaseResults runQuery(ObjectCache objectCache) throws SQLException {
        if (!type.isOkForQuery()) {
            throw new IllegalArgumentException("Cannot call query on a " + type + " statement");
        }
        return new AndroidDatabaseResults(getCursor(), objectCache);
    }

    @Override
    public int runUpdate() throws SQLException {
        if (!type.isOkForUpdate()) {
            throw new IllegalArgumentException("Cannot call update on a " + type + " statement");
        }
        String finalSql = max == null ? sql : sql + " LIMIT " + max;
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement(finalSql);
            AndroidDatabaseConnection.bind(stmt, args.toArray());
            return stmt.executeUpdateDelete();
        } catch (android.database.SQLException e) {
            throw new SQLException("Problems executing Android statement: " + finalSql, e);
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    @Override
    public int runExecute() throws SQLException {
        if (!type.isOkForExecute()) {
            throw new IllegalArgumentException("Cannot call execute on a " + type + " statement");
        }
        return execSql(db, "runExecute", sql, args.toArray());
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void closeQuietly() {
        close();
    }

    @Override
    public void cancel() {
    }

    /**
     * No check is made here for a query that has already run, so a value set after getCursor has
     * opened its cursor changes the argument list but not that cursor's results; ORMLite's own
     * class throws SQLException in that case.
     */
    @Override
    public void setObject(int parameterIndex, Object obj, SqlType sqlType) {
        while (args.size() <= parameterIndex) {
            args.add(null);
        }
        args.set(parameterIndex, obj);
    }

    @Override
    public void setMaxRows(int max) {
        this.max = max;
    }

    @Override
    public void setQueryTimeout(long millis) {
    }

    private Cursor getCursor() throws SQLException {
        if (cursor == null) {
            String finalSql = max == null ? sql : sql + " LIMIT " + max;
            try {
                cursor = db.rawQuery(finalSql, toStrings(args.toArray()));
                cursor.moveToFirst();
            } catch (android.database.SQLException e) {
                throw new SQLException("Problems executing Android query: " + finalSql, e);
            }
        }
        return cursor;
    }

    static String[] toStrings(Object[] args) {
        String[] out = new String[args == null ? 0 : args.length];
        for (int i = 0; i < out.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                out[i] = ((Boolean) arg) ? "1" : "0";
            } else {
                out[i] = arg == null ? null : arg.toString();
            }
        }
        return out;
    }

    static int execSql(SQLiteDatabase db, String label, String sql, Object[] args) throws SQLException {
        try {
            db.execSQL(sql, args);
        } catch (android.database.SQLException e) {
            throw new SQLException("Problems executing " + label + " Android statement: " + sql, e);
        }
        SQLiteStatement stmt = null;
        try {
            stmt = db.compileStatement("SELECT CHANGES()");
            return (int) stmt.simpleQueryForLong();
        } catch (android.database.SQLException e) {
            return 1;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
}
