/*
 * Holds one forecast day for a city. Rows are built from the network forecast objects and saved in
 * groups by DBHelper.addForecast, which replaces the city's existing days. parseFromAPI merges
 * three API entries: one supplies the date, icon, conditions and high and low temperatures, and
 * the other two each supply a title with plain and metric text. Every value is kept as a string,
 * and the Context getters choose the Fahrenheit or metric variant through
 * SettingManager.isFahrenheit.
 */
package com.solrovik.funnyordieweather.db.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.solrovik.funnyordieweather.network.model.ForecastdayAPI;
import com.solrovik.funnyordieweather.utils.SettingManager;

@Table(name = "Forecastday", id = "_id")
public class Forecastday extends Model {

    /**
     * Not unique, unlike in Condition: a city has several rows, one per stored day.
     * DBHelper.removeItem and addForecast clear them by this id.
     */
    @Column(name = "city_id")
    private long cityId;

    /**
     * Copied from the API date as text. DBHelper.getForecast neither filters nor sorts on it.
     */
    @Column(name = "epoch")
    private String epoch;

    @Column(name = "conditions")
    private String conditions;

    @Column(name = "high_temp_c")
    private String high_temp_c;

    @Column(name = "high_temp_f")
    private String high_temp_f;

    @Column(name = "low_temp_c")
    private String low_temp_c;

    @Column(name = "low_temp_f")
    private String low_temp_f;

    @Column(name = "icon")
    private String icon;

    @Column(name = "weekday")
    private String weekday;

    @Column(name = "weekday_short")
    private String weekdayShort;

    @Column(name = "fcttext1")
    private String fcttext1;

    @Column(name = "fcttext_metric1")
    private String fcttext_metric1;

    @Column(name = "title1")
    private String title1;

    @Column(name = "fcttext2")
    private String fcttext2;

    @Column(name = "fcttext_metric2")
    private String fcttext_metric2;

    @Column(name = "title2")
    private String title2;

    /**
     * All three API arguments are dereferenced, so none may be null. The caller decides which text
     * entries pair with which day. The instance is not saved here.
     */
    public static Forecastday parseFromAPI(ForecastdayAPI forecastdayAPI, ForecastdayAPI forecastText1, ForecastdayAPI forecastText2, long cityId) {
        Forecastday item = new Forecastday();

        item.setCityId(cityId);
        item.setIcon(forecastdayAPI.getIcon());
        item.setEpoch(forecastdayAPI.getDate().getEpoch());
        item.setConditions(forecastdayAPI.getConditions());

        item.setHigh_temp_c(forecastdayAPI.getHigh().getCelsius());
        item.setHigh_temp_f(forecastdayAPI.getHigh().getFahrenheit());

        item.setLow_temp_c(forecastdayAPI.getLow().getCelsius());
        item.setLow_temp_f(forecastdayAPI.getLow().getFahrenheit());

        item.setWeekday(forecastdayAPI.getDate().getWeekday());
        item.setWeekdayShort(forecastdayAPI.getDate().getWeekday_short());

        // The first text entry fills the fields ending in 1 and the second fills those ending in
        // 2. getSubtitle1 and getSubtitle2 read them back in that same pairing.
        item.setTitle1(forecastText1.getTitle());
        item.setFcttext1(forecastText1.getFcttext());
        item.setFcttext_metric1(forecastText1.getFcttext_metric());

        item.setTitle2(forecastText2.getTitle());
        item.setFcttext2(forecastText2.getFcttext());
        item.setFcttext_metric2(forecastText2.getFcttext_metric());

        return item;
    }


    public String getFcttext_metric2() {
        return fcttext_metric2;
    }

    public void setFcttext_metric2(String fcttext_metric2) {
        this.fcttext_metric2 = fcttext_metric2;
    }

    public String getFcttext2() {
        return fcttext2;
    }

    public void setFcttext2(String fcttext2) {
        this.fcttext2 = fcttext2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getFcttext_metric1() {
        return fcttext_metric1;
    }

    public void setFcttext_metric1(String fcttext_metric1) {
        this.fcttext_metric1 = fcttext_metric1;
    }

    public String getFcttext1() {
        return fcttext1;
    }

    public void setFcttext1(String fcttext1) {
        this.fcttext1 = fcttext1;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getWeekdayShort() {
        return weekdayShort;
    }

    public void setWeekdayShort(String weekdayShort) {
        this.weekdayShort = weekdayShort;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(String epoch) {
        this.epoch = epoch;
    }

    public String getLow_temp_c() {
        return low_temp_c;
    }

    public void setLow_temp_c(String low_temp_c) {
        this.low_temp_c = low_temp_c;
    }

    public String getLow_temp_f() {
        return low_temp_f;
    }

    public void setLow_temp_f(String low_temp_f) {
        this.low_temp_f = low_temp_f;
    }

    public String getHigh_temp_c() {
        return high_temp_c;
    }

    public void setHigh_temp_c(String high_temp_c) {
        this.high_temp_c = high_temp_c;
    }

    public String getHigh_temp_f() {
        return high_temp_f;
    }

    public void setHigh_temp_f(String high_temp_f) {
        this.high_temp_f = high_temp_f;
    }

    /**
     * Returns the stored text for the active unit with no conversion, so both variants must have
     * been set.
     */
    public String getHighTemp(Context context) {
        return SettingManager.isFahrenheit(context) ? getHigh_temp_f() : getHigh_temp_c();
    }

    public String getLowTemp(Context context) {
        return SettingManager.isFahrenheit(context) ? getLow_temp_f() : getLow_temp_c();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    /**
     * When the Fahrenheit setting is on, the plain fcttext is shown, otherwise the fcttext_metric
     * variant. getSubtitle1 does the same for the first entry.
     */
    public String getSubtitle2(Context context) {
        return SettingManager.isFahrenheit(context) ? getFcttext2() : getFcttext_metric2();
    }

    public String getSubtitle1(Context context) {
        return SettingManager.isFahrenheit(context) ? getFcttext1() : getFcttext_metric1();
    }
}
