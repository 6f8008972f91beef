package com.solrovik.funnyordieweather;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solrovik.funnyordieweather";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "1.0.78";
  public static final String FlurryKey = "YOUR_FLURRY_API_KEY";
  public static final boolean INTERNAL_BUILD = false;
  public static final boolean CRASHLYTICS = false;
  public static final String WundergroundAPI = "YOUR_WUNDERGROUND_API_KEY";
}
