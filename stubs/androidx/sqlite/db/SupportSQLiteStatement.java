// Stand-in for androidx.sqlite.db.SupportSQLiteStatement (AndroidX SQLite, not served).
package androidx.sqlite.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    void execute();

    int executeUpdateDelete();

    long executeInsert();

    long simpleQueryForLong();

    String simpleQueryForString();
}
