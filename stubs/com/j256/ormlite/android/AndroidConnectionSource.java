/*
 * Stand-in for ORMLite's Android part (com.j256.ormlite.android.AndroidConnectionSource, ormlite-android,
 * not served here): ormlite-core's connection source over one SQLiteDatabase of a SQLiteOpenHelper.
 */
package com.j256.ormlite.android;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.db.SqliteAndroidDatabaseType;
import com.j256.ormlite.support.BaseConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.SQLException;

public class AndroidConnectionSource extends BaseConnectionSource implements ConnectionSource {
    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase sqliteDatabase;
    private DatabaseConnection connection;
    private volatile boolean isOpen = true;
    private final DatabaseType databaseType = new SqliteAndroidDatabaseType();

    public AndroidConnectionSource(SQLiteOpenHelper helper) {
        this.helper = helper;
        this.sqliteDatabase = null;
    }

    public AndroidConnectionSource(SQLiteDatabase sqliteDatabase) {
        this.helper = null;
        this.sqliteDatabase = sqliteDatabase;
    }

    @Override
    public DatabaseConnection getReadOnlyConnection(String tableName) throws SQLException {
        return getReadWriteConnection(tableName);
    }

    @Override
    public DatabaseConnection getReadWriteConnection(String tableName) throws SQLException {
        DatabaseConnection saved = getSavedConnection();
        if (saved != null) {
            return saved;
        }
        if (connection == null) {
            // An android.database.SQLException thrown by getWritableDatabase passes out of this
            // stub as it is, whereas ORMLite's own class wraps it in a java.sql.SQLException.
            SQLiteDatabase db = sqliteDatabase != null ? sqliteDatabase : helper.getWritableDatabase();
            connection = new AndroidDatabaseConnection(db, true);
        }
        return connection;
    }

    @Override
    public void releaseConnection(DatabaseConnection connection) {
    }

    @Override
    public boolean saveSpecialConnection(DatabaseConnection connection) throws SQLException {
        return saveSpecial(connection);
    }

    @Override
    public void clearSpecialConnection(DatabaseConnection connection) {
        clearSpecial(connection, null);
    }

    @Override
    public void close() {
        isOpen = false;
    }

    @Override
    public void closeQuietly() {
        close();
    }

    @Override
    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    @Override
    public boolean isOpen(String tableName) {
        return isOpen;
    }

    @Override
    public boolean isSingleConnection(String tableName) {
        return true;
    }
}
