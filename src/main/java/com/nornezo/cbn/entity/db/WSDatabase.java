/*
 * Provides the single Room database that holds the play-history and search-history tables and
 * hands out their DAOs.
 */
package com.nornezo.cbn.entity.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.nornezo.cbn.entity.HistoryEntity;
import com.nornezo.cbn.entity.SearchHistoryEntity;
import com.nornezo.cbn.entity.db.dao.HistoryDao;
import com.nornezo.cbn.entity.db.dao.SearchHistoryDao;

/**
 * 视频模块的数据库：播放历史与搜索记录
 */
@Database(entities = {HistoryEntity.class, SearchHistoryEntity.class}, version = 1, exportSchema = false)
public abstract class WSDatabase extends RoomDatabase {
    private static final String DB_NAME = "wasu_video.db";
    private static volatile WSDatabase instance;

    // Double-checked locking on the volatile field builds the database once, and later calls
    // return it and ignore their context. The application context is kept so the database does not
    // hold on to an Activity.
    public static WSDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WSDatabase.class) {
                if (instance == null) {
                    // Queries may run on the main thread. A schema version change with no
                    // migration drops and recreates the tables, and their rows are lost.
                    instance = Room.databaseBuilder(context.getApplicationContext(), WSDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract HistoryDao historyDao();

    public abstract SearchHistoryDao searchHistoryDao();
}
