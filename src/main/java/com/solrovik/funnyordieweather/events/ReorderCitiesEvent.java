package com.solrovik.funnyordieweather.events;

/**
 * Event with no fields; its type alone is the message.
 */
public class ReorderCitiesEvent {
}
