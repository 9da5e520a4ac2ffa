// Stand-in for androidx.room.Room (Room, not served).
package androidx.room;

import android.content.Context;

public class Room {
    /**
     * A null or blank name is accepted here, while Room throws IllegalArgumentException.
     */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return new RoomDatabase.Builder<>(context, klass, name);
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> inMemoryDatabaseBuilder(Context context, Class<T> klass) {
        return new RoomDatabase.Builder<>(context, klass, null);
    }
}
