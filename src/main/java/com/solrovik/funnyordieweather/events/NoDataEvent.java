package com.solrovik.funnyordieweather.events;

/**
 * Event carrying one boolean, fixed at construction and read through isHasData.
 */
public class NoDataEvent {

    private boolean hasData;

    public NoDataEvent(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean isHasData() {
        return hasData;
    }
}
