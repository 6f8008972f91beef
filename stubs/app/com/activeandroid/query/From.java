// Stands in for ActiveAndroid's From clause (com.activeandroid, not served anywhere), written from DBHelper's calls:
// the where/orderBy fragments go to SQLite as written, the arguments bound as text.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

public class From<T extends Model> {

    private final Class<T> type;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;
    private String limit;

    From(Class<T> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From<T> where(String where, Object... args) {
        this.where = where;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    /** Select: the matching rows; Delete: deletes them and returns an empty list. */
    public List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(type);
        String table = type.getAnnotation(Table.class).name();
        List<T> items = new ArrayList<>();
        if (delete) {
            db.delete(table, where, args);
            // A delete returns an empty list here, whereas ActiveAndroid's execute returns null
            // for one.
            return items;
        }
        Cursor cursor = db.query(table, null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                items.add(Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public T executeSingle() {
        List<T> items = limit(1).execute();
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean exists() {
        return executeSingle() != null;
    }
}
