/*
 * ActiveAndroid row for one saved city in table City, keyed by _id. It holds the server's name, l
 * and tz, plus a local position and two int flag columns.
 */
package com.solrovik.funnyordieweather.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.solrovik.funnyordieweather.network.model.CityAPI;

@Table(name = "City", id = "_id")
public class City extends Model {

    @Column(name = "name")
    private String name;

    @Column(name = "l")
    private String l;

    @Column(name = "tz")
    private String tz;

    @Column(name = "position")
    private int position;

    /**
     * Stored as an int flag rather than a boolean. Its getter has a boolean-style name but returns
     * this int.
     */
    @Column(name = "is_current_location")
    private int isCurrentLocation;

    @Column(name = "synced")
    private int synced;

    /**
     * Copies only name, l and tz; tz comes from CityAPI.getTz, which falls back to tz_long.
     * position, isCurrentLocation and synced stay 0. The row is not saved until ActiveAndroid's
     * save() is called on it.
     */
    public static City parseFromApi(CityAPI cityAPI) {
        City item = new City();
        item.setName(cityAPI.getName());
        item.setL(cityAPI.getL());
        item.setTz(cityAPI.getTz());
        return item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int isCurrentLocation() {
        return isCurrentLocation;
    }

    public void setCurrentLocation(int isCurrentLocation) {
        this.isCurrentLocation = isCurrentLocation;
    }

    public int getSynced() {
        return synced;
    }

    public void setSynced(int synced) {
        this.synced = synced;
    }
}
