/*
 * Concrete WSDatabase that creates both tables and builds the two DAOs lazily. createAllTables
 * must match the entity fields column for column, because the DAOs read rows by column name.
 * getVersion must stay equal to the version in the @Database annotation.
 */
package com.nornezo.cbn.entity.db;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.nornezo.cbn.entity.db.dao.HistoryDao;
import com.nornezo.cbn.entity.db.dao.HistoryDao_Impl;
import com.nornezo.cbn.entity.db.dao.SearchHistoryDao;
import com.nornezo.cbn.entity.db.dao.SearchHistoryDao_Impl;

public final class WSDatabase_Impl extends WSDatabase {
    private volatile HistoryDao _historyDao;
    private volatile SearchHistoryDao _searchHistoryDao;

    @Override
    protected void createAllTables(SupportSQLiteDatabase _db) {
        // Boolean and int fields such as isSelected and episcode are INTEGER NOT NULL, while
        // string fields accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_play_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `addTime` TEXT, `appUrl` TEXT, `deviceId` TEXT, `imageAddress1` TEXT, `imageAddress2` TEXT, `imageAddress3` TEXT, `newsId` TEXT, `newsType` INTEGER NOT NULL, `pcurl` TEXT, `phoneType` TEXT, `status` INTEGER NOT NULL, `title` TEXT, `userId` TEXT, `userIp` TEXT, `itemType` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `playtime` TEXT, `episcode` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyWord` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL)");
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    public HistoryDao historyDao() {
        // Unlocked fast path: the volatile field makes a DAO built on another thread visible here.
        // The locked re-check means only one HistoryDao_Impl is ever created per database.
        if (_historyDao != null) {
            return _historyDao;
        }
        synchronized (this) {
            if (_historyDao == null) {
                _historyDao = new HistoryDao_Impl(this);
            }
            return _historyDao;
        }
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        // Same lazy single-instance pattern as historyDao().
        if (_searchHistoryDao != null) {
            return _searchHistoryDao;
        }
        synchronized (this) {
            if (_searchHistoryDao == null) {
                _searchHistoryDao = new SearchHistoryDao_Impl(this);
            }
            return _searchHistoryDao;
        }
    }
}
