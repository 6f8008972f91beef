/*
 * Formats times for display. It gives the current clock time in a named time zone, tells whether
 * now falls between a condition's sunrise and sunset, and rewrites tide, hourly and sun times from
 * fixed input patterns. Failures become a fallback value ("", "-" or false) instead of an
 * exception.
 */
package com.solrovik.funnyordieweather.presentation;

import com.solrovik.funnyordieweather.db.model.Condition;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class TimePresentation {

    /**
     * A null zone falls back to the device's default zone ID, and an unknown ID makes
     * TimeZone.getTimeZone return GMT. The result is the current instant in the default locale's
     * short time style.
     */
    public static String getTimeByTimeZone(String timeZone) {
        if (timeZone == null) {
            timeZone = Calendar.getInstance().getTimeZone().getID();
        }

        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        TimeZone tz = TimeZone.getTimeZone(timeZone);
        dateFormat.setTimeZone(tz);
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    public static Date getDateByTimeZone(String timeZone) {
        if (timeZone == null) {
            timeZone = Calendar.getInstance().getTimeZone().getID();
        }

        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        return dateFormat.getCalendar().getTime();
    }

    /**
     * Returns true when the current time in the zone lies between sunrise and sunset, bounds
     * included. Any exception leaves the result false; causes include a null condition or sunrise,
     * a time with no colon, and a non-numeric part.
     */
    public static boolean inDaylightTime(String timeZone, Condition condition) {
        boolean inDayTime = false;

        try {
            if (timeZone == null) {
                timeZone = Calendar.getInstance().getTimeZone().getID();
            }

            DateFormat dateFormat = DateFormat.getInstance();
            TimeZone tz = TimeZone.getTimeZone(timeZone);
            dateFormat.setTimeZone(tz);

            // formatting loads the current time into the format's calendar
            dateFormat.format(Calendar.getInstance().getTime());
            // This is read before the calendar is moved to sunrise, because the later set calls
            // overwrite this same calendar.
            long currentTimeTZ = dateFormat.getCalendar().getTimeInMillis();

            String sunRise = condition.getSunrise();
            String sunSet = condition.getSunset();

            String[] timeParts = sunRise.split(":");
            int hours = Integer.valueOf(timeParts[0]);
            int minutes = Integer.valueOf(timeParts[1]);

            // Only the hour and minute change, so sunrise keeps today's date in that zone and the
            // current seconds and milliseconds: "6:45" read at 12:00:30 becomes 06:45:30.
            dateFormat.getCalendar().set(Calendar.HOUR_OF_DAY, hours);
            dateFormat.getCalendar().set(Calendar.MINUTE, minutes);


            long sunRiseTZ = dateFormat.getCalendar().getTimeInMillis();

            timeParts = sunSet.split(":");
            hours = Integer.valueOf(timeParts[0]);
            minutes = Integer.valueOf(timeParts[1]);

            dateFormat.getCalendar().set(Calendar.HOUR_OF_DAY, hours);
            dateFormat.getCalendar().set(Calendar.MINUTE, minutes);


            long sunSetTZ = dateFormat.getCalendar().getTimeInMillis();

            // With sunrise "6:45" and sunset "19:30", a current time of 12:00 gives true and 20:00
            // gives false.
            inDayTime = currentTimeTZ >= sunRiseTZ && currentTimeTZ <= sunSetTZ;
        } catch (Exception e) {
           e.printStackTrace();
        }

        return inDayTime;
    }

    /**
     * Reads text such as "3:15 PM" with the US pattern "h:mm a", ignoring any text after the
     * match, and returns it in the US short time style. A parse failure returns the empty string.
     */
    public static String parseTideTime(String pretty) {
        String parseTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.US);

        try {
            Date date = sdf.parse(pretty);
            parseTime = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseTime;
    }

    /**
     * Drops the minutes, so "3:45 PM" becomes "3 PM"; the input must start with an "h:mm a" time,
     * or the result is "-".
     */
    public static String getHours(String civil) {
        String hours;
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("h a", Locale.US);
            Date date = sdf.parse(civil);

            hours = dateFormat.format(date);

        } catch (ParseException e) {
            Timber.e(e, TimePresentation.class.getName());
            hours = "-";
        }

        return hours;
    }

    /**
     * Parses "hh:mm" leniently in the default locale, so "06:45" becomes "6:45 AM" in the US short
     * style; text that cannot be parsed returns "-".
     */
    public static String parseSunTime(String sun) {
        String parseTime = "-";
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.US);

        try {
            Date date = sdf.parse(sun);
            parseTime = dateFormat.format(date);
        } catch (ParseException e) {
            Timber.e(e, TimePresentation.class.getName());
        }
        return parseTime;
    }
}
