/*
 * Static data-access layer over ActiveAndroid tables for cities, current conditions, daily and
 * hourly forecasts, and snacks. City rows carry an is_current_location flag and a position. Most
 * city queries split rows on that flag, and list order comes from position. The add methods for
 * conditions, forecasts and hourly rows run inside one transaction and replace each received
 * city's stored rows. addSnacks replaces the whole snack table. Failures inside those transactions
 * are only logged: the caller sees no exception, and the rollback leaves the previous rows in
 * place.
 */
package com.solrovik.funnyordieweather.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.db.model.Hourly;
import com.solrovik.funnyordieweather.db.model.Snack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class DBHelper {

    /**
     * Deletes any existing current-location row before saving, so going through this method keeps
     * at most one such row. Returns the row id that save() gives back.
     */
    public static long setCurrentLocation(City item) {
        new Delete().from(City.class).where("is_current_location = ?", 1).execute();
        return item.save();
    }

    public static boolean cityExists(String name) {
        // Prefix match among saved non-current cities, so "Oslo" matches a stored "Oslo, Norway".
        // SQLite LIKE ignores ASCII case, so "oslo" matches too, and any % or _ in the name acts
        // as a wildcard.
        return new Select().from(City.class).where("name like ? AND is_current_location = ?", name + "%", 0).exists();
    }

    public static City getCurrentCity() {
        return new Select().from(City.class).where("is_current_location = ?", 1).executeSingle();
    }

    public static City getFirstCity() {
        // Looks a city up by stored position, which reorderCities sets to 0 for the first list
        // item. Returns null when no row has position 0.
        return new Select().from(City.class).where("position = ?", 0).executeSingle();
    }


    public static City getCityById(long id) {
        // -1 stands for the current-location city and is resolved through its flag instead of _id.
        if (id == -1) {
            return getCurrentCity();
        } else {
            return new Select().from(City.class).where("_id = ?", id).executeSingle();
        }
    }

    public static Condition getCondition(long id) {
        return new Select().from(Condition.class).where("city_id = ?", id).executeSingle();
    }

    public static void addHourly(List<Hourly> hourlyList) {
        ActiveAndroid.beginTransaction();
        try {
            // Rows for one city must sit next to each other in the list. A city's old rows are
            // deleted when its id first appears, and if the same id came back after another city,
            // the rows just saved for it would be deleted again.
            long id = 0;
            for (Hourly hourly : hourlyList) {
                if (hourly.getCityId() != id) {
                    id = hourly.getCityId();
                    new Delete().from(Hourly.class).where("city_id = ?", id).execute();
                }
                hourly.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            Timber.e(ex, DBHelper.class.getName());
        } finally {
            ActiveAndroid.endTransaction();
        }


    }

    /**
     * Same per-city replace as addHourly, for Condition rows. The unique city_id column would also
     * replace a duplicate row on save.
     */
    public static void addCondition(List<Condition> conditions) {

        ActiveAndroid.beginTransaction();
        try {
            long id = 0;
            for (Condition condition : conditions) {
                if (condition.getCityId() != id) {
                    id = condition.getCityId();
                    new Delete().from(Condition.class).where("city_id = ?", id).execute();
                }
                condition.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            Timber.e(ex, DBHelper.class.getName());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Same per-city replace as addHourly, applied to Forecastday rows, of which a city can have
     * several.
     */
    public static void addForecast(List<Forecastday> forecasts) {

        ActiveAndroid.beginTransaction();
        try {
            long id = 0;
            for (Forecastday forecast : forecasts) {
                if (forecast.getCityId() != id) {
                    id = forecast.getCityId();
                    new Delete().from(Forecastday.class).where("city_id = ?", id).execute();
                }
                forecast.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            Timber.e(ex, DBHelper.class.getName());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Builds the list with the current-location city first, when one exists, followed by the
     * non-current cities whose synced flag is 1, in position order. The result is an empty list,
     * not null, when neither query finds rows.
     */
    public static List<City> getAllCities(boolean sticky) {
        List<City> result = new ArrayList<>();
        List<City> cities = new Select().from(City.class).where("is_current_location = ? AND synced = ?", 0, 1).orderBy("position").execute();
        City cityNow = new Select().from(City.class).where("is_current_location = ?", 1).executeSingle();
        if (cityNow != null) {
            result.add(cityNow);
        }
        if (cities != null && !cities.isEmpty()) {
            result.addAll(cities);
        }

        return result;
    }

    /**
     * Every city row, including the current location and unsynced ones, ordered by position.
     */
    public static List<City> getAllCities() {
        return new Select().from(City.class).orderBy("position").execute();
    }

    public static List<Hourly> getHourly(Long cityId, int rows) {

        // epoch is stored as text, so it is cast before being compared with the current time in
        // seconds (milliseconds / 1000, e.g. 90,500 ms gives 90 s). Only hours at or after now are
        // returned, up to rows of them, and the query sets no ORDER BY.
        return new Select().from(Hourly.class).where("city_id = ? AND CAST(epoch as long)>= ?", cityId, Calendar.getInstance().getTimeInMillis() / 1000).limit(rows).execute();
    }

    public static List<Forecastday> getForecast(Long cityId, int rows) {
        // No time filter: returns up to rows stored days for the city, with no ORDER BY.
        return new Select().from(Forecastday.class).where("city_id = ?", cityId).limit(rows).execute();
    }

    public static long addCity(City city) {
        // Returns the row id from save(). Position and flags are kept exactly as the caller set
        // them.
        return city.save();
    }

    public static void addSnacks(List<Snack> snacks) {
        ActiveAndroid.beginTransaction();
        try {
            // The whole snack table is cleared first, so after success it holds only this list. A
            // failure rolls the table back to its previous set.
            new Delete().from(Snack.class).execute();
            for (Snack snack : snacks) {
                snack.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            Timber.e(ex, DBHelper.class.getName());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public static Snack getRandomSnack() {
        // SQLite RANDOM() ordering picks one row at random. Returns null when the table is empty.
        return new Select().from(Snack.class).orderBy("RANDOM()").executeSingle();
    }

    public static Snack getSnackById(int id) {
        // -1 means no snack and returns null without running a query.
        if (id == -1) {
            return null;
        } else {
            return new Select().from(Snack.class).where("snack_id = ?", id).executeSingle();
        }
    }

    public static void removeItem(City item) {
        removeItem(item.getId());
    }

    public static void removeItem(long cityId) {
        // Removes the city row, then its Forecastday and Hourly rows by the same id, as separate
        // statements outside a transaction.
        new Delete().from(City.class).where("_id = ?", cityId).execute();
        new Delete().from(Forecastday.class).where("city_id = ?", cityId).execute();
        new Delete().from(Hourly.class).where("city_id = ?", cityId).execute();
    }

    public static void reorderCities(List<City> items) {
        // Each city's position becomes its index in the given list, so the first item gets 0,
        // which getFirstCity looks up. Each city is saved on its own, not inside a transaction.
        for (int i = 0; i < items.size(); i++) {
            City city = items.get(i);
            city.setPosition(i);
            city.save();
        }
    }
}
