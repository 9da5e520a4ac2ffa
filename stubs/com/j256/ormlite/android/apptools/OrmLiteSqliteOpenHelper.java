/*
 * Stand-in for ORMLite's Android part (com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper): a
 * SQLiteOpenHelper whose creation and upgrade get an ormlite ConnectionSource, and that makes DAOs.
 */
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    protected AndroidConnectionSource connectionSource = new AndroidConnectionSource(this);
    protected boolean cancelQueriesEnabled;
    private volatile boolean isOpen = true;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        // Throws when closed, where ORMLite only logs a warning and returns the source.
        if (!isOpen) {
            throw new IllegalStateException("helper is closed");
        }
        return connectionSource;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // ORMLite passes the helper's own source, with this database saved as its special
        // connection; here a fresh source is made.
        onCreate(db, new AndroidConnectionSource(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, new AndroidConnectionSource(db), oldVersion, newVersion);
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
        isOpen = false;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }
}
