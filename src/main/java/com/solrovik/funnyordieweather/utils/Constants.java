/*
 * Names the preferences file and the two keys SettingManager reads and writes, plus an integer
 * share request code.
 */
package com.solrovik.funnyordieweather.utils;

public class Constants {
    public static final int REQUEST_SHARE = 129085;
    public static final String PREF_FOD = "pref_fod";
    public static final String KEY_IS_FAHRENHEIT_TEMP = "key_is_fahrenheit_temp";

    public static final String KEY_LAST_SYNC = "key_last_sync";
}
