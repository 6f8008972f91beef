/*
 * Maps a weather condition name and icon code to a small icon resource id through IconType.
 */
package com.solrovik.funnyordieweather.presentation;

import com.solrovik.funnyordieweather.db.model.IconType;

public class IconPresentation {

    public static int getIcon(String condition, String conditionIcon) {
        return IconType.getTypeFromName(condition, conditionIcon).getSmallIcon();
    }
}
