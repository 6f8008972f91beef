package com.solrovik.funnyordieweather.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Weather Underground API (api.wunderground.com and autocomplete.wunderground.com, both shut down)
 * and for the app's jokes ("snacks") server. One small HTTP server on 127.0.0.1 answers, in Weather Underground's
 * JSON shapes:
 * <pre>
 *   /aq?query=..&amp;c=..                                                  autocomplete: RESULTS (name prefix, country)
 *   /api/{key}/geolookup/q/{lat},{lon}.json                            the nearest city: location
 *   /api/{key}/conditions/forecast10day/hourly/astronomy/tide{l}.json  current_observation, forecast (10 days),
 *                                                                      hourly_forecast (36 h), moon_phase, sun_phase, tide
 *   /snacks                                                            the jokes list [{id, title, body}]
 * </pre>
 * Everything is computed from /stubs/cities.csv, /stubs/jokes.csv and the current time: values vary by city and date,
 * never at random. An unknown {l} gets an empty current_observation, as the real API gave for places without data.
 */
public class WeatherServer {

    private static final String[] DIRS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW",
            "W", "WNW", "NW", "NNW"};
    private static final String[] PHASES = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
            "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
    private static final double LUNATION = 29.530588853; // days
    private static final long NEW_MOON = 947182440L; // 2000-01-06 18:14 UTC
    private static final double TIDE_PERIOD = 12.4206 * 3600; // seconds from high tide to high tide
    private static final DateTimeFormatter PRETTY = DateTimeFormatter.ofPattern("h:mm a z 'on' MMMM dd, yyyy", Locale.US);
    /**
     * The key segment matches any text and is never checked, whereas Weather Underground answered
     * an unknown key with an error object instead of data.
     */
    private static final Pattern GEOLOOKUP = Pattern.compile("/api/[^/]+/geolookup/q/([^,]+),(.+)\\.json");
    private static final Pattern FULL_DATA = Pattern.compile(
            "/api/[^/]+/conditions/forecast10day/hourly/astronomy/tide(/q/.+)\\.json");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<City> cities = new ArrayList<>();
    private final List<String[]> jokes = read("/stubs/jokes.csv", 3);
    private final HttpServer server;

    private static class City {
        final String name, c, zmw, tz;
        final double lat, lon, jan, jul, range, humidity, wet, tide;

        City(String[] f) {
            name = f[0];
            c = f[1];
            zmw = f[2];
            tz = f[3];
            double[] d = Arrays.stream(f, 4, 12).mapToDouble(Double::parseDouble).toArray();
            lat = d[0];
            lon = d[1];
            jan = d[2];
            jul = d[3];
            range = d[4];
            humidity = d[5];
            wet = d[6];
            tide = d[7];
        }

        String l() {
            return "/q/zmw:" + zmw;
        }
    }

    /** A city's weather on one local date. */
    private static class Day {
        final int h;
        final double mean, range, kph;
        final String icon, condition, dir;
        final boolean wet;

        Day(City city, LocalDate date) {
            int mix = (city.zmw + date).hashCode() * 0x45d9f3b;
            h = Math.floorMod(mix ^ mix >>> 15, 100);
            double season = (city.jan + city.jul) / 2
                    - (city.jul - city.jan) / 2 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 15) / 365.25);
            mean = season + h % 7 - 3;
            wet = h < city.wet;
            range = wet ? city.range * 0.6 : city.range;
            kph = 6 + h % 23;
            dir = DIRS[h * 3 % 16];
            if (wet && mean < 1) {
                icon = "snow";
                condition = "Snow";
            } else if (wet && mean > 18 && h < city.wet / 3) {
                icon = "tstorms";
                condition = "Thunderstorm";
            } else if (wet) {
                icon = h % 2 == 0 ? "rain" : "chancerain";
                condition = h % 2 == 0 ? "Rain" : "Chance of Rain";
            } else {
                int sky = h % 5;
                icon = sky < 2 ? "clear" : sky == 2 ? "partlycloudy" : sky == 3 ? "mostlycloudy"
                        : city.humidity >= 78 ? "fog" : "cloudy";
                condition = sky < 2 ? "Clear" : sky == 2 ? "Partly Cloudy" : sky == 3 ? "Mostly Cloudy"
                        : city.humidity >= 78 ? "Fog" : "Overcast";
            }
        }

        double temp(ZonedDateTime time) {
            return mean + range / 2 * Math.sin(2 * Math.PI * (time.getHour() + time.getMinute() / 60.0 - 9) / 24);
        }
    }

    public static WeatherServer start(int port) {
        try {
            return new WeatherServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private WeatherServer(int port) throws IOException {
        for (String[] row : read("/stubs/cities.csv", 12)) {
            cities.add(new City(row));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        WeatherServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Weather Underground + snacks stand-in at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Matcher geolookup = GEOLOOKUP.matcher(path);
        Matcher fullData = FULL_DATA.matcher(path);
        Object answer = null;
        int status = 200;
        try {
            if (path.equals("/aq")) {
                answer = autocomplete(query(exchange.getRequestURI().getRawQuery()));
            } else if (geolookup.matches()) {
                answer = geolookup(Double.parseDouble(geolookup.group(1)), Double.parseDouble(geolookup.group(2)));
            } else if (fullData.matches()) {
                answer = fullData(fullData.group(1));
            } else if (path.equals("/snacks")) {
                answer = snacks();
            } else {
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = e.toString();
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object autocomplete(Map<String, String> params) {
        String query = params.getOrDefault("query", "").toLowerCase(Locale.US);
        String country = params.getOrDefault("c", "");
        List<Object> results = new ArrayList<>();
        for (City city : cities) {
            if (city.name.toLowerCase(Locale.US).startsWith(query)
                    && (country.isEmpty() || country.equalsIgnoreCase(city.c))) {
                results.add(obj("name", city.name, "type", "city", "c", city.c, "zmw", city.zmw, "tz", city.tz,
                        "tzs", ZonedDateTime.now(ZoneId.of(city.tz)).format(DateTimeFormatter.ofPattern("z", Locale.US)),
                        "l", city.l(), "ll", city.lat + " " + city.lon, "lat", "" + city.lat, "lon", "" + city.lon));
            }
        }
        return obj("RESULTS", results);
    }

    private Object geolookup(double lat, double lon) {
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City city : cities) {
            double dx = (city.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = dx * dx + (city.lat - lat) * (city.lat - lat);
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        String[] place = nearest.name.split(", ");
        String[] zmw = nearest.zmw.split("\\.");
        // The location lacks the nearby_weather_stations part that Weather Underground's geolookup
        // returned with it.
        return obj("response", response("geolookup"),
                "location", obj("type", "US".equals(nearest.c) ? "CITY" : "INTLCITY", "country", nearest.c,
                        "country_iso3166", nearest.c, "country_name", place[1], "city", place[0],
                        "tz_short", ZonedDateTime.now(ZoneId.of(nearest.tz)).format(DateTimeFormatter.ofPattern("z", Locale.US)),
                        "tz_long", nearest.tz, "lat", "" + nearest.lat, "lon", "" + nearest.lon,
                        "zip", zmw[0], "magic", zmw[1], "wmo", zmw[2], "l", nearest.l()));
    }

    private Object fullData(String l) {
        Map<String, Object> answer = obj("response",
                response("conditions", "forecast10day", "hourly", "astronomy", "tide"));
        City city = cities.stream().filter(c -> c.l().equals(l)).findFirst().orElse(null);
        if (city == null) {
            answer.put("current_observation", obj("weather", "", "icon", ""));
            return answer;
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(city.tz));
        LocalDate today = now.toLocalDate();
        Day day = new Day(city, today);
        double temp = day.temp(now);
        double feels = temp < 10 ? temp - day.kph / 10 : temp > 26 ? temp + (city.humidity - 50) / 10 : temp;
        double mb = 1016 - (day.wet ? 12 : 0) + day.h % 9 - 4;
        double km = "fog".equals(day.icon) ? 0.8 : day.wet ? 6 : 16.1;
        double[] sun = sun(city, today);
        double hour = now.getHour() + now.getMinute() / 60.0;
        double uv = hour < sun[0] || hour > sun[1] ? 0 : 11 * Math.max(0, Math.cos(Math.toRadians(city.lat - sun[2])))
                * Math.sin(Math.PI * (hour - sun[0]) / (sun[1] - sun[0])) * (day.wet ? 0.4 : 1);
        int humidity = (int) Math.min(100, city.humidity + (day.wet ? 15 : day.h % 11 - 5));
        // Only these fields are filled in; Weather Underground's current_observation also carried
        // station, dewpoint, precipitation and icon_url fields, which this stub leaves out.
        answer.put("current_observation", obj(
                "display_location", obj("full", city.name, "city", city.name.split(", ")[0], "country", city.c,
                        "latitude", "" + city.lat, "longitude", "" + city.lon),
                "observation_epoch", "" + now.toEpochSecond(), "local_tz_long", city.tz,
                "weather", day.condition, "temperature_string", round(f(temp)) + " F (" + round(temp) + " C)",
                "temp_f", round(f(temp)), "temp_c", round(temp), "relative_humidity", humidity + "%",
                "wind_dir", day.dir, "wind_mph", round(day.kph * 0.621), "wind_kph", round(day.kph),
                "pressure_mb", "" + Math.round(mb), "pressure_in", String.format(Locale.US, "%.2f", mb * 0.02953),
                "feelslike_f", "" + round(f(feels)), "feelslike_c", "" + round(feels),
                "visibility_mi", "" + round(km * 0.621), "visibility_km", "" + round(km),
                "UV", "" + Math.round(uv), "icon", day.icon));

        List<Object> txt = new ArrayList<>();
        List<Object> simple = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            LocalDate date = today.plusDays(i);
            Day d = new Day(city, date);
            String weekday = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
            String high = "" + Math.round(d.mean + d.range / 2);
            String low = "" + Math.round(d.mean - d.range / 2);
            String highF = "" + Math.round(f(d.mean + d.range / 2));
            String lowF = "" + Math.round(f(d.mean - d.range / 2));
            String sky = d.condition.charAt(0) + d.condition.substring(1).toLowerCase(Locale.US);
            String night = "clear".equals(d.icon) || "partlycloudy".equals(d.icon) ? "Clear" : sky;
            long mph = Math.round(d.kph * 0.621);
            int pop = d.wet ? 60 + d.h % 40 : d.h % 20;
            txt.add(obj("period", 2 * i, "icon", d.icon, "title", weekday,
                    "fcttext", sky + ". High " + highF + "F. Winds " + d.dir + " at " + mph + " to " + (mph + 5) + " mph.",
                    "fcttext_metric", sky + ". High " + high + "C. Winds " + d.dir + " at " + Math.round(d.kph)
                            + " to " + Math.round(d.kph + 8) + " km/h.", "pop", "" + pop));
            txt.add(obj("period", 2 * i + 1, "icon", "nt_" + d.icon, "title", weekday + " Night",
                    "fcttext", night + ". Low " + lowF + "F. Winds " + d.dir + " at " + mph + " mph.",
                    "fcttext_metric", night + ". Low " + low + "C. Winds " + d.dir + " at " + Math.round(d.kph)
                            + " km/h.", "pop", "" + pop));
            ZonedDateTime evening = date.atTime(19, 0).atZone(now.getZone());
            // Each day lacks the precipitation, max wind and icon_url fields that Weather
            // Underground's simpleforecast days carried.
            simple.add(obj("date", obj("epoch", "" + evening.toEpochSecond(), "pretty", evening.format(PRETTY),
                            "day", date.getDayOfMonth(), "month", date.getMonthValue(), "year", date.getYear(),
                            "yday", date.getDayOfYear() - 1, "weekday", weekday,
                            "weekday_short", date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US),
                            "tz_long", city.tz),
                    "period", i + 1, "high", obj("fahrenheit", highF, "celsius", high),
                    "low", obj("fahrenheit", lowF, "celsius", low), "conditions", d.condition, "icon", d.icon,
                    "pop", pop, "avewind", obj("mph", mph, "kph", Math.round(d.kph), "dir", d.dir),
                    "avehumidity", (int) city.humidity));
        }
        answer.put("forecast", obj("txt_forecast", obj("date", now.format(DateTimeFormatter.ofPattern("h:mm a z",
                Locale.US)), "forecastday", txt), "simpleforecast", obj("forecastday", simple)));

        List<Object> hourly = new ArrayList<>();
        for (int i = 1; i <= 36; i++) {
            ZonedDateTime time = now.truncatedTo(ChronoUnit.HOURS).plusHours(i);
            Day d = new Day(city, time.toLocalDate());
            double t = d.temp(time);
            // These hours carry no pop, dewpoint, feelslike or icon_url, unlike Weather
            // Underground's hourly_forecast entries.
            hourly.add(obj("FCTTIME", obj("hour", "" + time.getHour(), "min", "00", "year", "" + time.getYear(),
                            "mon", "" + time.getMonthValue(), "mday", "" + time.getDayOfMonth(),
                            "epoch", "" + time.toEpochSecond(), "pretty", time.format(PRETTY),
                            "civil", time.format(DateTimeFormatter.ofPattern("h:mm a", Locale.US)),
                            "weekday_name", time.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US)),
                    "temp", obj("english", "" + Math.round(f(t)), "metric", "" + Math.round(t)),
                    "condition", d.condition, "icon", d.icon,
                    "wspd", obj("english", "" + Math.round(d.kph * 0.621), "metric", "" + Math.round(d.kph)),
                    "wdir", obj("dir", d.dir), "humidity", "" + (int) city.humidity));
        }
        answer.put("hourly_forecast", hourly);

        double age = ((now.toEpochSecond() - NEW_MOON) / 86400.0) % LUNATION;
        Map<String, Object> sunrise = hm(sun[0]);
        Map<String, Object> sunset = hm(sun[1]);
        answer.put("moon_phase", obj("percentIlluminated", "" + Math.round(50 * (1 - Math.cos(2 * Math.PI * age / LUNATION))),
                "ageOfMoon", "" + (int) age, "phaseofMoon", PHASES[(int) Math.round(age * 8 / LUNATION) % 8],
                "hemisphere", city.lat < 0 ? "South" : "North", "current_time", hm(hour),
                "sunrise", sunrise, "sunset", sunset));
        answer.put("sun_phase", obj("sunrise", sunrise, "sunset", sunset));

        List<Object> tides = new ArrayList<>();
        if (city.tide > 0) {
            double spring = Math.cos(4 * Math.PI * age / LUNATION);
            double first = NEW_MOON + Math.floorMod(city.zmw.hashCode(), (int) TIDE_PERIOD);
            long n = (long) Math.ceil((now.toEpochSecond() - first) / (TIDE_PERIOD / 2));
            for (long k = n; k < n + 4; k++) {
                ZonedDateTime time = Instant.ofEpochSecond((long) (first + k * TIDE_PERIOD / 2)).atZone(now.getZone());
                boolean high = k % 2 == 0;
                double height = high ? city.tide * (1 + 0.15 * spring) : -city.tide * 0.1 * spring;
                tides.add(obj("date", obj("pretty", time.format(PRETTY), "epoch", "" + time.toEpochSecond(),
                                "tzname", city.tz),
                        "data", obj("height", String.format(Locale.US, "%.2f ft", height),
                                "type", high ? "High Tide" : "Low Tide")));
            }
        }
        answer.put("tide", obj("tideInfo", city.tide > 0 ? Arrays.asList(obj("tideSite", city.name, "lat",
                "" + city.lat, "lon", "" + city.lon, "units", "feet", "tzname", city.tz)) : new ArrayList<>(),
                "tideSummary", tides));
        return answer;
    }

    private Object snacks() {
        List<Object> snacks = new ArrayList<>();
        for (String[] joke : jokes) {
            snacks.add(obj("id", Integer.parseInt(joke[0]), "title", joke[1], "body", joke[2]));
        }
        return snacks;
    }

    /** Sunrise and sunset (local clock hours) and the sun's declination (degrees) on a date. */
    private static double[] sun(City city, LocalDate date) {
        double declination = 23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365);
        double cos = -Math.tan(Math.toRadians(city.lat)) * Math.tan(Math.toRadians(declination));
        double half = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
        double offset = ZoneId.of(city.tz).getRules().getOffset(date.atTime(LocalTime.NOON)
                .atZone(ZoneId.of(city.tz)).toInstant()).getTotalSeconds() / 3600.0;
        double noon = 12 - city.lon / 15 + offset;
        return new double[]{noon - half, Math.min(noon + half, 23.99), declination};
    }

    private static Map<String, Object> hm(double hours) {
        int minutes = (int) Math.floor(Math.max(0, hours) * 60);
        return obj("hour", "" + minutes / 60, "minute", String.format(Locale.US, "%02d", minutes % 60));
    }

    private static Map<String, Object> response(String... features) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String feature : features) {
            map.put(feature, 1);
        }
        return obj("version", "0.1", "termsofService", "http://www.wunderground.com/weather/api/d/terms.html",
                "features", map);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static double f(double celsius) {
        return celsius * 9 / 5 + 32;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static List<String[]> read(String resource, int columns) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            reader.readLine(); // header
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    rows.add(line.split(";", columns));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows;
    }
}
