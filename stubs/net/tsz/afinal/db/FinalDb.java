// Stand-in for afinal's net.tsz.afinal.FinalDb ORM (not served): stores beans in SQLite, one table per bean class,
// one column per stored field (static and @Transient fields are left out; @Id or a field "id" is the key; a
// superclass field whose name differs from the class's own only in case is the same column and is left out).
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.db.annotation.sqlite.Id;
import net.tsz.afinal.db.annotation.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final Map<String, FinalDb> dbs = new HashMap<>();
    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<>();

    private FinalDb(Context context, String name) {
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    public static synchronized FinalDb create(Context context) {
        return create(context, "afinal.db");
    }

    public static synchronized FinalDb create(Context context, String dbName) {
        FinalDb f = dbs.get(dbName);
        if (f == null || !f.db.isOpen()) {
            f = new FinalDb(context.getApplicationContext() == null ? context : context.getApplicationContext(), dbName);
            dbs.put(dbName, f);
        }
        return f;
    }

    /**
     * The debug flag is ignored here; in afinal it turns on logging of the SQL that is run.
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
        return create(context, dbName);
    }

    private static String table(Class<?> c) {
        return c.getName().replace('.', '_').replace('$', '_');
    }

    private static boolean stored(Field f) {
        int m = f.getModifiers();
        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Transient.class) || f.isSynthetic()) return false;
        Class<?> t = f.getType();
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == java.util.Date.class;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (stored(f) && names.add(f.getName().toLowerCase(java.util.Locale.ROOT))) { // SQLite column names ignore case
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static Field idField(Class<?> c) {
        Field byName = null;
        for (Field f : fields(c)) {
            if (f.isAnnotationPresent(Id.class)) return f;
            if (f.getName().equals("id") || f.getName().equals("_id")) byName = byName == null ? f : byName;
        }
        return byName;
    }

    private static boolean autoKey(Field id) {
        return id != null && !id.isAnnotationPresent(Id.class) && (id.getType() == int.class || id.getType() == Integer.class
                || id.getType() == long.class || id.getType() == Long.class);
    }

    private synchronized void ensure(Class<?> c) {
        String t = table(c);
        if (tables.contains(t)) return;
        Field id = idField(c);
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t).append(" (");
        boolean first = true;
        if (id == null) {
            // Here a class with neither @Id nor an id or _id field gets this hidden key column,
            // where afinal refuses such a class with a DbException.
            sb.append("_fid INTEGER PRIMARY KEY AUTOINCREMENT");
            first = false;
        }
        for (Field f : fields(c)) {
            if (!first) sb.append(", ");
            first = false;
            sb.append('"').append(f.getName()).append('"');
            if (f == id) sb.append(autoKey(id) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        sb.append(')');
        db.execSQL(sb.toString());
        tables.add(t);
    }

    private static ContentValues values(Object o, boolean skipAutoKey) {
        ContentValues cv = new ContentValues();
        Field id = idField(o.getClass());
        for (Field f : fields(o.getClass())) {
            try {
                Object v = f.get(o);
                if (f == id && skipAutoKey && autoKey(id) && (v == null || ((Number) v).longValue() == 0)) continue;
                if (v == null) cv.putNull(f.getName());
                else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof java.util.Date) cv.put(f.getName(), ((java.util.Date) v).getTime());
                else cv.put(f.getName(), v.toString());
            } catch (IllegalAccessException ignored) {
            }
        }
        return cv;
    }

    public void save(Object entity) {
        if (entity == null) return;
        ensure(entity.getClass());
        // The insert replaces any row whose key already exists, where afinal issues a plain INSERT
        // that fails on a duplicate key.
        db.insertWithOnConflict(table(entity.getClass()), null, values(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Unlike afinal, the generated key is not written back into the entity, and the result is
     * always true, even when the insert failed.
     */
    public boolean saveBindId(Object entity) {
        save(entity);
        return true;
    }

    public void update(Object entity) {
        if (entity == null) return;
        Field id = idField(entity.getClass());
        if (id == null) {
            save(entity);
            return;
        }
        ensure(entity.getClass());
        try {
            Object key = id.get(entity);
            db.update(table(entity.getClass()), values(entity, false), '"' + id.getName() + "\"=?", new String[]{String.valueOf(key)});
        } catch (IllegalAccessException ignored) {
        }
    }

    public void update(Object entity, String strWhere) {
        ensure(entity.getClass());
        db.update(table(entity.getClass()), values(entity, false), strWhere, null);
    }

    public void delete(Object entity) {
        Field id = idField(entity.getClass());
        ensure(entity.getClass());
        if (id == null) return;
        try {
            db.delete(table(entity.getClass()), '"' + id.getName() + "\"=?", new String[]{String.valueOf(id.get(entity))});
        } catch (IllegalAccessException ignored) {
        }
    }

    public void deleteById(Class<?> clazz, Object id) {
        Field f = idField(clazz);
        ensure(clazz);
        if (f != null) db.delete(table(clazz), '"' + f.getName() + "\"=?", new String[]{String.valueOf(id)});
    }

    public synchronized void dropTable(Class<?> clazz) {
        db.execSQL("DROP TABLE IF EXISTS " + table(clazz));
        tables.remove(table(clazz));
    }

    public void deleteAll(Class<?> clazz) {
        ensure(clazz);
        db.delete(table(clazz), null, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        ensure(clazz);
        db.delete(table(clazz), strWhere, null);
    }

    public void deleteByWhere(Class<?> clazz, String[] columns, String[] values) {
        ensure(clazz);
        db.delete(table(clazz), where(columns), values);
    }

    private static String where(String[] columns) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sb.append(" AND ");
            sb.append('"').append(columns[i]).append("\"=?");
        }
        return sb.toString();
    }

    public <T> T findById(Object id, Class<T> clazz) {
        Field f = idField(clazz);
        if (f == null) return null;
        List<T> list = query(clazz, '"' + f.getName() + "\"=?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        return query(clazz, strWhere, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String[] columns, String[] values) {
        return query(clazz, where(columns), values, null);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        ensure(clazz);
        List<T> out = new ArrayList<>();
        try (Cursor c = db.query(table(clazz), null, where, args, null, null, orderBy)) {
            List<Field> fs = fields(clazz);
            while (c.moveToNext()) {
                T o = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fs) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(o, c.getString(i));
                    else if (t == int.class || t == Integer.class) f.set(o, c.getInt(i));
                    else if (t == long.class || t == Long.class) f.set(o, c.getLong(i));
                    else if (t == float.class || t == Float.class) f.set(o, c.getFloat(i));
                    else if (t == double.class || t == Double.class) f.set(o, c.getDouble(i));
                    else if (t == boolean.class || t == Boolean.class) f.set(o, c.getInt(i) != 0);
                    else if (t == short.class || t == Short.class) f.set(o, c.getShort(i));
                    else if (t == java.util.Date.class) f.set(o, new java.util.Date(c.getLong(i)));
                }
                out.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return out;
    }
}
