/*
 * Stores the latest observed weather for one city as an ActiveAndroid row and builds that row from
 * the network response objects. parseFromApi copies observation, sun, moon and optional tide data
 * into a new unsaved instance, and DBHelper.addCondition saves it. Most readings are kept as the
 * strings received, in both imperial and metric forms. The getters that take a Context pick one
 * form through SettingManager.isFahrenheit. Only the two temperatures are held as doubles.
 */
package com.solrovik.funnyordieweather.db.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.network.model.CurrentObservation;
import com.solrovik.funnyordieweather.network.model.MoonPhase;
import com.solrovik.funnyordieweather.network.model.TideSummary;
import com.solrovik.funnyordieweather.utils.SettingManager;

@Table(name = "Condition", id = "_id")
public class Condition extends Model {

    /**
     * Unique with REPLACE on conflict: saving a second Condition for the same city replaces the
     * earlier row, so the table holds at most one row per city.
     */
    @Column(name = "city_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private long cityId;

    @Column(name = "temp_c")
    private double tempC;

    @Column(name = "temp_f")
    private double tempF;

    @Column(name = "weather")
    private String weather;

    @Column(name = "relative_humidity")
    private String relativeHumidity;

    @Column(name = "wind_mph")
    private String windMph;

    @Column(name = "wind_kph")
    private String windKph;

    @Column(name = "wind_dir")
    private String windDir;

    @Column(name = "feelslike_f")
    private String feelslike_f;

    @Column(name = "feelslike_c")
    private String feelslike_c;

    @Column(name = "visibility_mi")
    private String visibility_mi;

    @Column(name = "visibility_km")
    private String visibility_km;

    @Column(name = "UV")
    private String UV;

    @Column(name = "pressure_in")
    private String pressure_in;

    @Column(name = "pressure_mb")
    private String pressure_mb;

    @Column(name = "weatherIcon")
    private String weatherIcon;

    @Column(name = "sunrise")
    private String sunrise;

    @Column(name = "sunset")
    private String sunset;

    /**
     * Stored as the MoonType value mapped from the numeric moon age, not as the raw age.
     */
    @Column(name = "ageOfMoon")
    private MoonType ageOfMoon;

    @Column(name = "phaseofMoon")
    private String phaseofMoon;

    @Column(name = "high_tide_height")
    private String high_tide_height;

    @Column(name = "high_tide_pretty")
    private String high_tide_pretty;

    @Column(name = "low_tide_pretty")
    private String low_tide_pretty;

    @Column(name = "low_tide_height")
    private String low_tide_height;

    /**
     * observation and moonPhase are dereferenced directly, so both must be non-null. highTide and
     * lowTide may be null. The result is not saved here.
     */
    public static Condition parseFromApi(CurrentObservation observation, MoonPhase moonPhase, TideSummary highTide, TideSummary lowTide, long cityId) {

        Condition item = new Condition();
        item.setCityId(cityId);

        // Only the temperatures are turned into doubles here. Every other reading below is stored
        // as received.
        item.setTempC(Double.valueOf(observation.getTemp_c()));
        item.setTempF(Double.valueOf(observation.getTemp_f()));

        item.setWeather(observation.getWeather());
        item.setFeelslike_c(observation.getFeelslike_c());
        item.setFeelslike_f(observation.getFeelslike_f());

        item.setRelativeHumidity(observation.getRelative_humidity());
        item.setWindMph(observation.getWind_mph());
        item.setWindKph(observation.getWind_kph());
        item.setWindDir(observation.getWind_dir());
        item.setVisibility_mi(observation.getVisibility_mi());
        item.setVisibility_km(observation.getVisibility_km());
        item.setUV(observation.getUV());
        item.setPressure_in(observation.getPressure_in());
        item.setPressure_mb(observation.getPressure_mb());
        item.setWeatherIcon(observation.getIcon());

        // Hour and minute are joined with a colon exactly as received. No zero padding is added,
        // so the stored text depends on how the API formats each part.
        item.setSunrise(moonPhase.getSunrise().getHour() + ":" + moonPhase.getSunrise().getMinute());
        item.setSunset(moonPhase.getSunset().getHour() + ":" + moonPhase.getSunset().getMinute());
        // The moon age is turned into an Integer and mapped to a MoonType before storing.
        item.setAgeOfMoon(MoonType.getMoonType(Integer.valueOf(moonPhase.getAgeOfMoon())));
        item.setPhaseofMoon(moonPhase.getPhaseofMoon());

        // Tide summaries are optional. When one is absent, its height and pretty fields stay null.
        if(highTide!=null) {
            item.setHigh_tide_height(highTide.getData().getHeight());
            item.setHigh_tide_pretty(highTide.getDate().getPretty());
        }

        if(lowTide!=null) {
            item.setLow_tide_height(lowTide.getData().getHeight());
            item.setLow_tide_pretty(lowTide.getDate().getPretty());
        }

        return item;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
    public String getPhaseofMoon() {
        return phaseofMoon;
    }

    public void setPhaseofMoon(String phaseofMoon) {
        this.phaseofMoon = phaseofMoon;
    }

    public String getLow_tide_pretty() {
        return low_tide_pretty;
    }

    public void setLow_tide_pretty(String low_tide_pretty) {
        this.low_tide_pretty = low_tide_pretty;
    }

    public String getLow_tide_height() {
        return low_tide_height;
    }

    public void setLow_tide_height(String low_tide_height) {
        this.low_tide_height = low_tide_height;
    }

    public String getHigh_tide_pretty() {
        return high_tide_pretty;
    }

    public void setHigh_tide_pretty(String high_tide_pretty) {
        this.high_tide_pretty = high_tide_pretty;
    }

    public String getHigh_tide_height() {
        return high_tide_height;
    }

    public void setHigh_tide_height(String high_tide_height) {
        this.high_tide_height = high_tide_height;
    }


    public MoonType getAgeOfMoon() {
        return ageOfMoon;
    }

    public void setAgeOfMoon(MoonType ageOfMoon) {
        this.ageOfMoon = ageOfMoon;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public String getWindMph() {
        return windMph;
    }

    public void setWindMph(String windMph) {
        this.windMph = windMph;
    }

    public String getWindKph() {
        return windKph;
    }

    public void setWindKph(String windKph) {
        this.windKph = windKph;
    }

    public String getWindDir() {
        return windDir;
    }

    public void setWindDir(String windDir) {
        this.windDir = windDir;
    }

    /**
     * Returns the mph or kph text depending on the unit setting. The stored text carries no unit
     * of its own.
     */
    public String getWind(Context context) {
        return SettingManager.isFahrenheit(context) ? getWindMph() : getWindKph();
    }

    public String getWindConditions(Context context) {
        // Only the wind direction is passed into the format string. The unit setting chooses
        // between the mph and kph resources.
        return SettingManager.isFahrenheit(context) ? context.getString(R.string.wind_mph, getWindDir()) : context.getString(R.string.wind_kph, getWindDir());
    }

    /**
     * Feels-like text in Fahrenheit or Celsius, chosen by the same setting.
     */
    public String getFeelslike(Context context) {
        return SettingManager.isFahrenheit(context) ? getFeelslike_f() : getFeelslike_c();
    }

    public String getFeelslike_f() {
        return feelslike_f;
    }

    public void setFeelslike_f(String feelslike_f) {
        this.feelslike_f = feelslike_f;
    }

    public String getFeelslike_c() {
        return feelslike_c;
    }

    public void setFeelslike_c(String feelslike_c) {
        this.feelslike_c = feelslike_c;
    }

    public String getVisibility_mi() {
        return visibility_mi;
    }

    public void setVisibility_mi(String visibility_mi) {
        this.visibility_mi = visibility_mi;
    }

    public String getVisibility_km() {
        return visibility_km;
    }

    public void setVisibility_km(String visibility_km) {
        this.visibility_km = visibility_km;
    }

    public String getVisibility(Context context) {
        // Formats visibility with a unit-specific resource: miles when the Fahrenheit setting is
        // on, kilometres otherwise.
        return SettingManager.isFahrenheit(context) ? context.getResources().getString(R.string.visibility_mi_text, getVisibility_mi()) : context.getResources().getString(R.string.visibility_km_text, getVisibility_km());
    }


    public String getUV() {
        return UV;
    }

    public void setUV(String UV) {
        this.UV = UV;
    }

    public String getPressure_in() {
        return pressure_in;
    }

    public void setPressure_in(String pressure_in) {
        this.pressure_in = pressure_in;
    }

    public String getPressure_mb() {
        return pressure_mb;
    }

    public void setPressure_mb(String pressure_mb) {
        this.pressure_mb = pressure_mb;
    }

    public String getPressure(Context context) {
        // The metric branch shows the millibar value through the hPa resource. The two units are
        // numerically equal, so no conversion is needed.
        return SettingManager.isFahrenheit(context) ? context.getResources().getString(R.string.pressure_in_text, getPressure_in()) : context.getResources().getString(R.string.pressure_hpa_text, getPressure_mb());
    }


    public double getTempC() {
        return tempC;
    }

    public void setTempC(double tempC) {
        this.tempC = tempC;
    }

    public double getTempF() {
        return tempF;
    }

    public void setTempF(double tempF) {
        this.tempF = tempF;
    }

    /**
     * Picks the stored double for the active unit with no conversion at read time, so both columns
     * must have been filled by parseFromApi or the setters.
     */
    public double getTemp(Context context) {
        return SettingManager.isFahrenheit(context) ? getTempF() : getTempC();
    }


    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }
}
