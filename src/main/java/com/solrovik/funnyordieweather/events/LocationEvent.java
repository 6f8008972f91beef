/*
 * Event that carries a city id, which stays -1 when the event is built without one.
 */
package com.solrovik.funnyordieweather.events;

public class LocationEvent {

    private long cityId = -1;

    public LocationEvent() {
    }

    public LocationEvent(long cityId) {
        this.cityId = cityId;
    }

    public long getCityId() {
        return cityId;
    }
}
