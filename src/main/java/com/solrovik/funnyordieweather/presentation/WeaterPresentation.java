/*
 * Builds the display values for one city's weather screen from a Condition, a City and an optional
 * Forecastday that is set after construction. Most condition getters return "-" when the condition
 * is null and hand number and time formatting to TempPresentation and TimePresentation. getColors
 * and getBackgroundDrawable pick a gradient by temperature band and by whether the city's local
 * time lies between sunrise and sunset. The forecast title and subtitle getters dereference
 * forecastday without a check, so setForecastday must be called with a non-null value before any
 * of them.
 */
package com.solrovik.funnyordieweather.presentation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;

public class WeaterPresentation {

    private Context context;
    private final Condition condition;
    private final City city;

    /**
     * This field is not final, unlike condition and city, because it is supplied later and may be
     * replaced.
     */
    private Forecastday forecastday;

    /**
     * Keeps the references as given; condition may be null, but most getters dereference city
     * without a check.
     */
    public WeaterPresentation(Context context,Condition condition, City city) {
        this.context = context;
        this.condition = condition;
        this.city = city;
    }

    public String getCityName() {
        return city.getName();
    }

    /**
     * Uses the city's tz; a null tz falls back to the device zone inside TimePresentation.
     */
    public String getCityTime() {
        return TimePresentation.getTimeByTimeZone(city.getTz());
    }

    /**
     * A null condition passes null on, and getTemp turns that into the degree string with a dash.
     */
    public String getCityTemp() {
        return TempPresentation.getTemp(condition==null?null:String.valueOf(condition.getTemp(context)),context);
    }

    public String getCityWeather() {
        return condition==null?"-":condition.getWeather();
    }

    /**
     * With no forecastday, both the max and the min show the degree string with a dash.
     */
    public String getCityTempMax() {
        return TempPresentation.getTemp(forecastday==null?null:String.valueOf(forecastday.getHighTemp(context)),context);
    }

    public String getCityTempMin() {
        return TempPresentation.getTemp(forecastday==null?null:String.valueOf(forecastday.getLowTemp(context)),context);
    }

    /**
     * Builds a top-to-bottom gradient from the first two colour strings returned by getColors. The
     * array needs at least two entries, and any extra slot stays 0, which is fully transparent.
     * Color.parseColor throws IllegalArgumentException on a malformed colour string.
     */
    public GradientDrawable getBackgroundDrawable() {
        if (condition == null) {
            return null;
        }

        String[] color = getColors();
        int colors[] = new int[color.length];
        colors[0] = Color.parseColor(color[0]);
        colors[1] = Color.parseColor(color[1]);

        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Chooses a colour array by getTempF band, with bands ten units wide and the upper bound
     * included: 0 or less, then above 0 up to 10, and so on up to above 90 up to 100, then above
     * 100. Each band takes its day or night array from inDaylightTime. For example, 55 at a time
     * between sunrise and sunset gives day_51_60, while 50 gives day_41_50. A null condition gives
     * day_less_0.
     */
    public String[] getColors() {
        String[] colors;
        if (condition == null) {
            colors = context.getResources().getStringArray(R.array.day_less_0);
        } else if (condition.getTempF() <= 0) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_less_0);
            } else {
                colors = context.getResources().getStringArray(R.array.night_less_0);
            }
        } else if (condition.getTempF() > 0 && condition.getTempF() <= 10) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_1_10);
            } else {
                colors = context.getResources().getStringArray(R.array.night_1_10);
            }
        } else if (condition.getTempF() > 10 && condition.getTempF() <= 20) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_11_20);
            } else {
                colors = context.getResources().getStringArray(R.array.night_11_20);
            }
        } else if (condition.getTempF() > 20 && condition.getTempF() <= 30) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_21_30);
            } else {
                colors = context.getResources().getStringArray(R.array.night_21_30);
            }
        } else if (condition.getTempF() > 30 && condition.getTempF() <= 40) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_31_40);
            } else {
                colors = context.getResources().getStringArray(R.array.night_31_40);
            }
        } else if (condition.getTempF() > 40 && condition.getTempF() <= 50) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_41_50);
            } else {
                colors = context.getResources().getStringArray(R.array.night_41_50);
            }
        } else if (condition.getTempF() > 50 && condition.getTempF() <= 60) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_51_60);
            } else {
                colors = context.getResources().getStringArray(R.array.night_51_60);
            }
        } else if (condition.getTempF() > 60 && condition.getTempF() <= 70) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_61_70);
            } else {
                colors = context.getResources().getStringArray(R.array.night_61_70);
            }
        } else if (condition.getTempF() > 70 && condition.getTempF() <= 80) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_71_80);
            } else {
                colors = context.getResources().getStringArray(R.array.night_71_80);
            }
        } else if (condition.getTempF() > 80 && condition.getTempF() <= 90) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_81_90);
            } else {
                colors = context.getResources().getStringArray(R.array.night_81_90);
            }
        } else if (condition.getTempF() > 90 && condition.getTempF() <= 100) {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_91_100);
            } else {
                colors = context.getResources().getStringArray(R.array.night_91_100);
            }
        } else {
            if (TimePresentation.inDaylightTime(city.getTz(), condition)) {
                colors = context.getResources().getStringArray(R.array.day_more_100);
            } else {
                colors = context.getResources().getStringArray(R.array.night_more_100);
            }
        }
        return colors;
    }

    /**
     * Passes null for both arguments when no forecastday is set and leaves the choice to
     * IconType.getTypeFromName.
     */
    public int getForecastIcon() {
        return IconPresentation.getIcon(forecastday==null?null:forecastday.getConditions(), forecastday == null ? null : forecastday.getIcon());
    }

    public int getConditionIcon() {
        return IconPresentation.getIcon(condition==null?null:condition.getWeather(), condition == null ? null : condition.getWeatherIcon());
    }

    public void setForecastday(Forecastday forecastday) {
        this.forecastday = forecastday;
    }

    public String getForecastTitle1() {
        return forecastday.getTitle1();
    }

    public String getForecastTitle2() {
        return forecastday.getTitle2();
    }

    public String getForecastSubtitle1() {
        return forecastday.getSubtitle1(context);
    }

    /**
     * Feels-like and wind go through TempPresentation, so text that cannot be parsed, and the
     * values -9999 or -999, show as a dash.
     */
    public String getFeelsLike() {
        return condition==null?"-":TempPresentation.getTemp(condition.getFeelslike(context),context);
    }

    public String getWind() {
        return condition==null?"-":TempPresentation.getWind(condition.getWind(context),context);
    }

    public String getWindCondition() {
        return condition==null?"-":condition.getWindConditions(context);
    }

    public String getHumidity() {
        return condition==null?"-":condition.getRelativeHumidity();
    }

    /**
     * Checks the raw pressure_in field for null or empty but shows the formatted
     * getPressure(context) value; visibility follows the same pattern with visibility_mi.
     */
    public String getPressure() {
        return condition==null?"-":(TextUtils.isEmpty(condition.getPressure_in())?"-":condition.getPressure(context));
    }

    public String getVisibility() {
        return condition==null?"-":(TextUtils.isEmpty(condition.getVisibility_mi())?"-":condition.getVisibility(context));
    }

    public String getUVIndex() {
        return condition==null?"-":condition.getUV();
    }

    /**
     * Shows "-" when the stored sunrise cannot be parsed as "hh:mm".
     */
    public String getSunrise() {
        return condition==null?"-":TimePresentation.parseSunTime(condition.getSunrise());
    }

    public String getSunset() {
        return condition==null?"-":TimePresentation.parseSunTime(condition.getSunset());
    }

    /**
     * The dash also covers a condition whose moon phase is null; an empty phase string is returned
     * as it is.
     */
    public String getMoon() {
        return condition!=null&&condition.getPhaseofMoon()!=null?condition.getPhaseofMoon():"-";
    }

    /**
     * Shows the height, a space and the tide time. When the pretty text does not parse,
     * parseTideTime returns "", which leaves the height with a trailing space.
     */
    public String getHighTide() {
        return condition==null?"-":(condition.getHigh_tide_height()==null?"-":
        condition.getHigh_tide_height()+" "+ TimePresentation.parseTideTime(condition.getHigh_tide_pretty()));
    }

    public String getLowTide() {
        return condition==null?"-":(condition.getLow_tide_height()==null?"-":
                condition.getLow_tide_height()+" "+ TimePresentation.parseTideTime(condition.getLow_tide_pretty()));
    }

    public String getForecastSubtitle2() {
        return forecastday.getSubtitle2(context);
    }

    /**
     * Keeps the text before the first comma: "Paris, France" gives "Paris", and a name with no
     * comma is returned whole.
     */
    public String getCityShortName() {
        return city.getName().split(",")[0];
    }

    /**
     * This is the only getter here that checks city for null.
     */
    public String getL() {
        return city==null?"-":city.getL();
    }

    /**
     * Returns an empty string, not a dash, for a null condition; otherwise it returns the getTempF
     * value turned into text by concatenation.
     */
    public String getTempF() {
        return condition==null?"":condition.getTempF()+"";
    }
}
