/*
 * Stand-in for ORMLite's Android part (com.j256.ormlite.db.SqliteAndroidDatabaseType): the SQLite dialect
 * of Android's own database, which needs no JDBC driver.
 */
package com.j256.ormlite.db;

public class SqliteAndroidDatabaseType extends BaseSqliteDatabaseType {

    @Override
    public void loadDriver() {
    }

    @Override
    public boolean isDatabaseUrlThisType(String url, String dbTypePart) {
        return true;
    }

    @Override
    protected String getDriverClassName() {
        return null;
    }

    @Override
    public String getDatabaseName() {
        return "Android SQLite";
    }

    @Override
    public boolean isNestedSavePointsSupported() {
        return false;
    }

    @Override
    public boolean isBatchUseTransaction() {
        return true;
    }
}
