// Stand-in for androidx.room.util.CursorUtil (Room, not served).
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {
    private CursorUtil() {
    }

    public static int getColumnIndex(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        // Unlike Room, no suffix match follows on old Android.
        return index >= 0 ? index : c.getColumnIndex("`" + name + "`");
    }

    public static int getColumnIndexOrThrow(Cursor c, String name) {
        int index = getColumnIndex(c, name);
        if (index >= 0) return index;
        return c.getColumnIndexOrThrow(name);
    }
}
