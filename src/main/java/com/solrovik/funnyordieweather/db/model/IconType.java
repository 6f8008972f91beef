/*
 * Maps each weather icon name to a drawable resource, with UNKNOWN as the fallback.
 */
package com.solrovik.funnyordieweather.db.model;

import com.solrovik.funnyordieweather.R;

/**
 * The Weather Underground icon names.
 */
public enum IconType {
    CLEAR(R.drawable.ic_clear),
    SUNNY(R.drawable.ic_sunny),
    FOG(R.drawable.ic_fog),
    HAZY(R.drawable.ic_hazy),
    CLOUDY(R.drawable.ic_cloudy),
    MOSTLYCLOUDY(R.drawable.ic_mostlycloudy),
    PARTLYSUNNY(R.drawable.ic_partlysunny),
    MOSTLYSUNNY(R.drawable.ic_mostlysunny),
    PARTLYCLOUDY(R.drawable.ic_partlycloudy),
    CHANCERAIN(R.drawable.ic_chancerain),
    RAIN(R.drawable.ic_rain),
    CHANCEFLURRIES(R.drawable.ic_chanceflurries),
    CHANCESLEET(R.drawable.ic_chancesleet),
    CHANCESNOW(R.drawable.ic_chancesnow),
    FLURRIES(R.drawable.ic_flurries),
    SLEET(R.drawable.ic_sleet),
    SNOW(R.drawable.ic_snow),
    CHANCETSTORMS(R.drawable.ic_chancetstorms),
    TSTORMS(R.drawable.ic_tstorms),
    UNKNOWN(R.drawable.ic_unknown);

    /**
     * Drawable resource id shown for this icon.
     */
    private final int smallIcon;

    IconType(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * Matches icon against the constant names, ignoring case, so "partlycloudy" gives
     * PARTLYCLOUDY. A null or unmatched name yields UNKNOWN. The result depends on icon alone.
     */
    public static IconType getTypeFromName(String condition, String icon) {
        for (IconType type : values()) {
            if (type.name().equalsIgnoreCase(icon)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
