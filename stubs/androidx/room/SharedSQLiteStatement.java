// Stand-in for androidx.room.SharedSQLiteStatement (Room, not served): one compiled statement that
// DAO methods acquire and release.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedSQLiteStatement {
    private final RoomDatabase database;
    private SupportSQLiteStatement statement;
    private boolean inUse;

    public SharedSQLiteStatement(RoomDatabase database) {
        this.database = database;
    }

    protected abstract String createQuery();

    public SupportSQLiteStatement acquire() {
        database.assertNotMainThread();
        database.markWrite();
        if (!inUse && statement != null) {
            inUse = true;
            // AndroidX Room does not clear bindings when it hands back the cached statement, but
            // this stub does.
            statement.clearBindings();
            return statement;
        }
        SupportSQLiteStatement s = database.compileStatement(createQuery());
        if (!inUse) {
            statement = s;
            inUse = true;
        }
        return s;
    }

    public void release(SupportSQLiteStatement s) {
        if (s == statement) inUse = false;
    }
}
