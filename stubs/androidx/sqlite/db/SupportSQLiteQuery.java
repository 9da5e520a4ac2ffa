// Stand-in for androidx.sqlite.db.SupportSQLiteQuery (AndroidX SQLite, not served).
package androidx.sqlite.db;

public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram statement);

    int getArgCount();
}
