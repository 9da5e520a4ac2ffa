// Stand-in for androidx.room.RoomDatabase (Room, not served): a SQLite database (android.database.sqlite)
// whose generated *_Impl subclass creates its tables and DAOs; writes that commit invalidate the
// LiveData queries.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class RoomDatabase {
    private SupportSQLiteDatabase database;
    private final InvalidationTracker tracker = new InvalidationTracker();
    private boolean allowMainThreadQueries;
    private final ThreadLocal<Boolean> wrote = new ThreadLocal<>();

    /** The schema of the generated database: creates every table (CREATE TABLE IF NOT EXISTS ...). */
    protected abstract void createAllTables(SupportSQLiteDatabase db);

    protected abstract int getVersion();

    void init(Context context, String name, boolean allowMainThread) {
        this.allowMainThreadQueries = allowMainThread;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createAllTables(new SupportSQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                createAllTables(new SupportSQLiteDatabase(db));
            }
        };
        database = new SupportSQLiteDatabase(helper.getWritableDatabase());
    }

    public SupportSQLiteDatabase getOpenHelperDatabase() {
        return database;
    }

    public InvalidationTracker getInvalidationTracker() {
        return tracker;
    }

    public void assertNotMainThread() {
        if (!allowMainThreadQueries && Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    public void assertNotSuspendingTransaction() {
    }

    /**
     * The cancellation signal is ignored in this stub, unlike Room, which passes it on to the
     * query.
     */
    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        assertNotMainThread();
        return database.query(query);
    }

    public Cursor query(String sql, Object[] args) {
        assertNotMainThread();
        return database.query(new androidx.sqlite.db.SupportSQLiteQuery() {
            @Override
            public String getSql() {
                return sql;
            }

            @Override
            public void bindTo(androidx.sqlite.db.SupportSQLiteProgram program) {
                if (args == null) return;
                for (int i = 0; i < args.length; i++) {
                    Object a = args[i];
                    if (a == null) program.bindNull(i + 1);
                    else if (a instanceof Number && !(a instanceof Float || a instanceof Double)) program.bindLong(i + 1, ((Number) a).longValue());
                    else if (a instanceof Number) program.bindDouble(i + 1, ((Number) a).doubleValue());
                    else if (a instanceof byte[]) program.bindBlob(i + 1, (byte[]) a);
                    else program.bindString(i + 1, a.toString());
                }
            }

            @Override
            public int getArgCount() {
                return args == null ? 0 : args.length;
            }
        });
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        return database.compileStatement(sql);
    }

    void markWrite() {
        wrote.set(Boolean.TRUE);
    }

    public void beginTransaction() {
        assertNotMainThread();
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
        // Observers are refreshed only when markWrite was called on this thread; Room finds
        // changed tables through triggers on them instead.
        if (!database.inTransaction() && Boolean.TRUE.equals(wrote.get())) {
            wrote.remove();
            tracker.notifyWrite();
        }
    }

    public boolean inTransaction() {
        return database.inTransaction();
    }

    public void runInTransaction(Runnable body) {
        beginTransaction();
        try {
            body.run();
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public void close() {
        if (database != null) database.close();
    }

    public void clearAllTables() {
        // Always throws in this stub, whereas Room deletes the rows of every table.
        throw new UnsupportedOperationException();
    }

    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private boolean allowMainThread;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public Builder<T> allowMainThreadQueries() {
            allowMainThread = true;
            return this;
        }

        /**
         * Does nothing in this stub; Room drops and recreates the tables when no migration
         * matches.
         */
        public Builder<T> fallbackToDestructiveMigration() {
            return this;
        }

        /**
         * The migrations are ignored in this stub, unlike Room, which runs them on version
         * upgrades.
         */
        public Builder<T> addMigrations(Object... migrations) {
            return this;
        }

        @SuppressWarnings("unchecked")
        public T build() {
            try {
                Class<?> impl = Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader());
                T db = (T) impl.getDeclaredConstructor().newInstance();
                db.init(context, name, allowMainThread);
                return db;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot find implementation for " + klass.getCanonicalName(), e);
            }
        }
    }
}
