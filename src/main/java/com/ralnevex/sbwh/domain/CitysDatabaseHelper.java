/*
 * Opens the prepared city database through ORMLite's open helper at a fixed version 1. Callers get
 * one shared instance from OpenHelperManager instead of building their own.
 */
package com.ralnevex.sbwh.domain;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * The bundled city database (db_weather.db), copied from the assets before its first use.
 */
public class CitysDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "db_weather.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which does nothing, so the
	 * existing file stays as it is.
	 */
	private static final int DATABASE_VERSION = 1;

	public CitysDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the manager's shared helper of this class, so all callers work on the same open
	 * database.
	 */
	public static CitysDatabaseHelper getHelper(Context context) {
		return OpenHelperManager.getHelper(context, CitysDatabaseHelper.class);
	}

	/** The copied database already holds its table. */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
	}

	/**
	 * Left empty because the version never changes here, so no migration is needed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
