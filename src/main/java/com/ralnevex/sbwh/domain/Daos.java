/*
 * Holds one ORMLite helper for the app's own database, sbwh.db, and hands out DAOs for the
 * reading-history and search-history tables. The helper is created lazily on the application
 * context. It is remade when it has been closed or the application context differs. Its onCreate
 * creates both tables only where they are missing.
 */
package com.ralnevex.sbwh.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's own tables (reading days, search words) in its local database.
 */
public class Daos {

	/**
	 * Shared by all Daos instances and only touched inside the synchronized helper method, so two
	 * threads cannot each build a helper.
	 */
	private static Helper helper;
	private static Context helperContext;

	static class Helper extends OrmLiteSqliteOpenHelper {
		Helper(Context context) {
			super(context, "sbwh.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, ReadingHistory.class);
				TableUtils.createTableIfNotExists(connectionSource, NewsSearchHistory.class);
			} catch (SQLException e) {
				// Wrapped because onCreate cannot throw the checked SQLException, so a failed
				// table creation aborts opening the database.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		}
	}

	private static synchronized Helper helper(Context context) {
		// The application context is used so the helper never keeps an activity alive.
		Context application = context.getApplicationContext();
		if (helper == null || !helper.isOpen() || helperContext != application) {
			helper = new Helper(application);
			helperContext = application;
		}
		return helper;
	}

	/**
	 * The Long key type matches ReadingHistory's long generated id.
	 */
	public Dao<ReadingHistory, Long> getReadingHistoryDao(Context context) throws SQLException {
		return helper(context).getDao(ReadingHistory.class);
	}

	/**
	 * The Integer key type matches NewsSearchHistory's int generated id.
	 */
	public Dao<NewsSearchHistory, Integer> getNewsSearchHistoryDao(Context context) throws SQLException {
		return helper(context).getDao(NewsSearchHistory.class);
	}
}
