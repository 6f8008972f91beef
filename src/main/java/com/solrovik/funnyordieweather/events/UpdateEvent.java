package com.solrovik.funnyordieweather.events;

/**
 * Event carrying a code and error text. The no-argument form leaves code at 0 and error null.
 */
public class UpdateEvent {

    private int code;
    private String error;

    public UpdateEvent() {
    }

    public UpdateEvent(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
