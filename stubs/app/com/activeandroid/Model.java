// Stands in for ActiveAndroid's Model (com.activeandroid, not served anywhere): a row of the table named by the
// subclass's @Table, its @Column fields (long, int, double and their boxes, String, enums by name) as columns.
// Written from the app's callers (DBHelper, db.model).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private Long mId;

    public Long getId() {
        return mId;
    }

    /** Inserts the row (first save) or updates it; returns its id. */
    public long save() {
        Table table = getClass().getAnnotation(Table.class);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Enum) {
                    values.put(name, ((Enum<?>) value).name());
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else {
                    // Any other value goes through longValue, so a float loses its fraction and a
                    // Boolean fails the cast; ActiveAndroid stores Float and Boolean columns as
                    // their own kinds.
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        if (mId == null) {
            // A failed insert throws here, whereas ActiveAndroid's save calls insert and keeps -1
            // as the id.
            mId = db.insertOrThrow(table.name(), null, values);
        } else {
            db.update(table.name(), values, table.id() + " = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** The model read from the cursor's current row. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T item = type.getDeclaredConstructor().newInstance();
            ((Model) item).mId = cursor.getLong(cursor.getColumnIndexOrThrow(type.getAnnotation(Table.class).id()));
            for (Field field : columns(type)) {
                int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> t = field.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        field.set(item, null);
                    }
                } else if (t == long.class || t == Long.class) {
                    field.set(item, cursor.getLong(i));
                } else if (t == int.class || t == Integer.class) {
                    field.set(item, cursor.getInt(i));
                } else if (t == double.class || t == Double.class) {
                    field.set(item, cursor.getDouble(i));
                } else if (t.isEnum()) {
                    field.set(item, enumValue(t, cursor.getString(i)));
                } else {
                    field.set(item, cursor.getString(i));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static String createTableSql(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name())
                .append(" (").append(table.id()).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> t = field.getType();
            sql.append(", ").append(column.name()).append(t == double.class || t == Double.class ? " REAL"
                    : t == String.class || t.isEnum() ? " TEXT" : " INTEGER");
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        return sql.append(")").toString();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }
}
