/*
 * Stores one hourly forecast entry for a city. It is built from a HourlyForecast by parseFromAPI
 * and replaced per city by DBHelper.addHourly. Temperatures are kept as text in both units, and
 * getTemp picks one by the unit setting.
 */
package com.solrovik.funnyordieweather.db.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.solrovik.funnyordieweather.network.model.HourlyForecast;
import com.solrovik.funnyordieweather.utils.SettingManager;

@Table(name = "Hourly", id = "_id")
public class Hourly extends Model {

    @Column(name = "city_id")
    private long cityId;

    @Column(name = "civil")
    private String civil;

    /**
     * Seconds since the epoch, kept as text. DBHelper.getHourly casts it to a number to keep only
     * hours at or after now.
     */
    @Column(name = "epoch")
    private String epoch;

    @Column(name = "icon")
    private String icon;

    @Column(name = "temp_c")
    private String temp_c;

    @Column(name = "temp_f")
    private String temp_f;

    /**
     * The field is named condition but the column is conditions, and queries must use the column
     * name.
     */
    @Column(name = "conditions")
    private String condition;

    /**
     * Copies temperature, time, icon and condition from the API entry: the getMetric value goes to
     * temp_c and the getEnglish value to temp_f. The row is not saved here.
     */
    public static Hourly parseFromAPI(HourlyForecast forecast, long cityId) {
        Hourly hourly = new Hourly();
        hourly.setTemp_c(forecast.getTemp().getMetric());
        hourly.setTemp_f(forecast.getTemp().getEnglish());

        hourly.setCivil(forecast.getFCTTIME().getCivil());
        hourly.setEpoch(forecast.getFCTTIME().getEpoch());
        hourly.setIcon(forecast.getIcon());
        hourly.setCondition(forecast.getCondition());

        hourly.setCityId(cityId);
        return hourly;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCivil() {
        return civil;
    }

    public void setCivil(String civil) {
        this.civil = civil;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTemp_f() {
        return temp_f;
    }

    public void setTemp_f(String temp_f) {
        this.temp_f = temp_f;
    }

    public String getTemp_c() {
        return temp_c;
    }

    public void setTemp_c(String temp_c) {
        this.temp_c = temp_c;
    }

    public String getEpoch() {
        return epoch;
    }

    public void setEpoch(String epoch) {
        this.epoch = epoch;
    }

    public String getTemp(Context context) {
        return SettingManager.isFahrenheit(context) ? getTemp_f() : getTemp_c();
    }
}
