// Stands in for ActiveAndroid (com.activeandroid, not served anywhere): opens the app's SQLite database and runs its
// transactions, written from the app's callers (WeatherApplication, DBHelper).
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = ConcurrentHashMap.newKeySet();

    private ActiveAndroid() {
    }

    /** Opens the database of the given context; the tables are created when their model class is first used. */
    public static void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "funnyordieweather.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    /** The database, with the table of the given model class created if this is its first use. */
    public static SQLiteDatabase getDatabase(Class<? extends Model> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.contains(type)) {
            db.execSQL(Model.createTableSql(type));
            tables.add(type);
        }
        return db;
    }

    public static void beginTransaction() {
        helper.getWritableDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        helper.getWritableDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        helper.getWritableDatabase().endTransaction();
    }
}
