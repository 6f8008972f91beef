package com.solrovik.funnyordieweather.db.model;

public enum MoonType {
    NEW_MOON, WAXING_CRESCENT, FIRST_QUARTER, WAXING_GIBBOUS, FULL_MOON, WANING_GIBBOUS, LAST_QUARTER, WANING_CRESCENT;

    /**
     * The phase of a moon the given number of days old: the 29.5-day cycle cut into eight equal parts,
     * each centred on its phase.
     */
    public static MoonType getMoonType(int ageOfMoon) {
        return values()[Math.round(ageOfMoon * 8 / 29.53f) % 8];
    }
}
