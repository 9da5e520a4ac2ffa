// Stand-in for androidx.room.RoomSQLiteQuery (Room, not served): a query with its bound arguments.
package androidx.room;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSQLiteQuery implements SupportSQLiteQuery, SupportSQLiteProgram {
    private static final int NULL = 1, LONG = 2, DOUBLE = 3, STRING = 4, BLOB = 5;
    private final String sql;
    private final int argCount;
    private final int[] types;
    private final Object[] values;

    private RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
        this.types = new int[argCount + 1];
        this.values = new Object[argCount + 1];
    }

    /**
     * Always builds a new query, where Room reuses pooled instances that have enough argument
     * slots; release() below is accordingly empty.
     */
    public static RoomSQLiteQuery acquire(String query, int argumentCount) {
        return new RoomSQLiteQuery(query, argumentCount);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for (int i = 1; i <= argCount; i++) {
            switch (types[i]) {
                case LONG: program.bindLong(i, (Long) values[i]); break;
                case DOUBLE: program.bindDouble(i, (Double) values[i]); break;
                case STRING: program.bindString(i, (String) values[i]); break;
                case BLOB: program.bindBlob(i, (byte[]) values[i]); break;
                default: program.bindNull(i); break;
            }
        }
    }

    @Override
    public void bindNull(int index) {
        types[index] = NULL;
        values[index] = null;
    }

    @Override
    public void bindLong(int index, long value) {
        types[index] = LONG;
        values[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        types[index] = DOUBLE;
        values[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        types[index] = STRING;
        values[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        types[index] = BLOB;
        values[index] = value;
    }

    @Override
    public void clearBindings() {
        java.util.Arrays.fill(types, 0);
        java.util.Arrays.fill(values, null);
    }

    @Override
    public void close() {
    }

    public void release() {
    }
}
