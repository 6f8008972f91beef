/*
 * Stores a Fahrenheit flag, default true, and a last-sync time in one private preferences file.
 * canSync allows a sync once an hour has passed since the stored time.
 */
package com.solrovik.funnyordieweather.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {

    public static void setIsFahrenheit(Context ctx, boolean flag) {
        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_FOD, Context.MODE_PRIVATE);
        // apply commits asynchronously and reports no result.
        sp.edit().putBoolean(Constants.KEY_IS_FAHRENHEIT_TEMP, flag).apply();
    }

    public static void updateLastSync(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_FOD, Context.MODE_PRIVATE);
        sp.edit().putLong(Constants.KEY_LAST_SYNC, System.currentTimeMillis()).apply();
    }

    public static boolean isFahrenheit(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_FOD, Context.MODE_PRIVATE);
        return sp.getBoolean(Constants.KEY_IS_FAHRENHEIT_TEMP, true);
    }

    public static boolean canSync(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(Constants.PREF_FOD, Context.MODE_PRIVATE);
        long lastSync = sp.getLong(Constants.KEY_LAST_SYNC, 0);
        // 1000 × 60 × 60 = 3,600,000 ms. With the default of 0 for a never-synced app, this is
        // true.
        return System.currentTimeMillis() >= lastSync + (1000 * 60 * 60);
    }
}
