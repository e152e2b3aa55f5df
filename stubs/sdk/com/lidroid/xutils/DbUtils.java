// Stand-in for xUtils 2 DbUtils: a SQLite table per entity class, a column per String, number or boolean field.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    /**
     * Throws reflection errors rather than xUtils' DbException, and keeps no primary key, where
     * xUtils makes the entity's id field one.
     */
    public void save(Object entity) throws IllegalAccessException {
        List<Field> columns = columns(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            names.append(i == 0 ? "" : ",").append(columns.get(i).getName());
            marks.append(i == 0 ? "?" : ",?");
            values[i] = columns.get(i).get(entity);
        }
        db.execSQL("INSERT INTO " + table(entity.getClass()) + " (" + names + ") VALUES (" + marks + ")", values);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws ReflectiveOperationException {
        // Binds the condition value as a string, where xUtils writes it into the SQL; only one
        // condition is supported.
        try (Cursor c = db.rawQuery("SELECT * FROM " + table(selector.type) + " WHERE " + selector.where.sql + " LIMIT 1",
                new String[] { String.valueOf(selector.where.value) })) {
            if (!c.moveToFirst())
                return null;
            Object entity = selector.type.getDeclaredConstructor().newInstance();
            for (Field f : columns(selector.type)) {
                int i = c.getColumnIndex(f.getName());
                if (c.isNull(i))
                    continue;
                Class<?> t = f.getType();
                if (t == String.class)
                    f.set(entity, c.getString(i));
                else if (t == int.class || t == Integer.class)
                    f.set(entity, c.getInt(i));
                else if (t == long.class || t == Long.class)
                    f.set(entity, c.getLong(i));
                else if (t == boolean.class || t == Boolean.class)
                    f.set(entity, c.getInt(i) != 0);
                else if (t == double.class || t == Double.class)
                    f.set(entity, c.getDouble(i));
                else
                    f.set(entity, c.getFloat(i));
            }
            return (T) entity;
        }
    }

    public void delete(Class<?> type, WhereBuilder where) {
        db.execSQL("DELETE FROM " + table(type) + " WHERE " + where.sql, new Object[] { where.value });
    }

    private String table(Class<?> type) {
        String name = type.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        for (Field f : columns(type))
            sql.append(f.getName()).append(' ').append(affinity(f.getType())).append(',');
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        return name;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && affinity(f.getType()) != null) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        return out;
    }

    /**
     * Other field types, such as Date, get no column here, while xUtils converts them through its
     * column converters.
     */
    private static String affinity(Class<?> t) {
        if (t == String.class)
            return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class)
            return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class)
            return "REAL";
        return null;
    }
}
