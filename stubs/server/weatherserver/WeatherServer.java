/*
 * Weather server stand-in (stubs/server, test class path only). The app's URLs stay the real
 * services' http URLs; the JVM is pointed here with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>, so requests arrive in absolute form and only their path and query are
 * read. It answers the forecast API (location search, geoposition, current conditions, past 24
 * hours, hourly and daily forecasts), the geocoder (formatted address) and the IP-location
 * service, each computed from the request: places from the city table (Cities), weather from
 * place and time (Weather). Run: java -cp <classes> weatherserver.WeatherServer <port>
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request through handle on a single root context, run on a cached pool of daemon
 * threads so that an open server never keeps the JVM alive by itself; start has to run before port
 * or stop. The path picks a route, and each route builds nested LinkedHashMaps with obj, so fields
 * keep the order in which they are written. Json then turns that tree into the UTF-8 body. The
 * forecast routes sample Weather once per hour: history and hourly list single hours, current
 * takes the lowest and highest of 24 samples, and daily folds each local day's 24 hours and two
 * twelve-hour parts. A route that finds nothing answers 404, and an IllegalArgumentException
 * answers 400.
 */
public class WeatherServer {
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern CURRENT = Pattern.compile("/currentconditions/v1/([^/]+)");
    private static final Pattern HISTORY = Pattern.compile("/currentconditions/v1/([^/]+)/historical/24");
    private static final Pattern HOURLY = Pattern.compile("/forecasts/v1/hourly/(1|12|24|72|120|240)hour/([^/]+)");
    private static final Pattern DAILY = Pattern.compile("/forecasts/v1/daily/(1|5|10|15)day/([^/]+)");
    private static final Pattern IP = Pattern.compile("/json(?:/([^/]+))?");

    private final HttpServer server;
    private final ExecutorService executor;

    private WeatherServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on the loopback address; port 0 takes any free port. */
    public static WeatherServer start(int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "weather-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        WeatherServer weatherServer = new WeatherServer(server, executor);
        server.createContext("/", weatherServer::handle);
        server.start();
        return weatherServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        WeatherServer server = start(port);
        System.out.println("Weather server stand-in on 127.0.0.1:" + server.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
        Thread.currentThread().join();
    }

    // ====================== routing ======================

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            // Only q, language, metric, latlng and the path are read, so no API key is ever
            // checked. The real forecast and geocoding services refuse a request that lacks a
            // valid key, but here such a request still gets 200.
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String language = query.getOrDefault("language", "en-us");
            // A missing metric parameter gives metric units here, while the real forecast API
            // defaults to imperial. Only a literal "false", in any letter case, switches to
            // imperial.
            boolean metric = !"false".equalsIgnoreCase(query.get("metric"));
            Matcher m;
            if (path.equals("/locations/v1/cities/autocomplete")) {
                body = autocomplete(query.getOrDefault("q", ""), language);
            } else if (path.equals("/locations/v1/cities/geoposition/search")) {
                double[] point = parsePoint(query.get("q"));
                Cities.City near = point == null ? null : Cities.nearest(point[0], point[1]); // none for NaN
                body = near == null ? null : location(near, language);
            } else if ((m = HISTORY.matcher(path)).matches()) {
                Cities.City city = Cities.byKey(m.group(1));
                body = city == null ? null : history(city);
            } else if ((m = CURRENT.matcher(path)).matches()) {
                Cities.City city = Cities.byKey(m.group(1));
                body = city == null ? null : List.of(current(city));
            } else if ((m = HOURLY.matcher(path)).matches()) {
                Cities.City city = Cities.byKey(m.group(2));
                body = city == null ? null : hourly(city, Integer.parseInt(m.group(1)), metric);
            } else if ((m = DAILY.matcher(path)).matches()) {
                Cities.City city = Cities.byKey(m.group(2));
                body = city == null ? null : daily(city, Integer.parseInt(m.group(1)), metric);
            } else if (path.equals("/maps/api/geocode/json")) {
                body = geocode(query.get("latlng"), query.get("language"));
            } else if ((m = IP.matcher(path)).matches()) {
                String ip = m.group(1) != null ? m.group(1) : exchange.getRemoteAddress().getAddress().getHostAddress();
                body = ipLocation(ip);
            } else {
                body = null;
            }
            if (body == null) {
                status = 404;
                body = obj("Code", "ServiceUnavailable", "Message", "Not found: " + path);
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = obj("Code", "BadRequest", "Message", String.valueOf(e.getMessage()));
        }
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException ignored) {
                // a stray '%' is kept as it came
            }
            map.put(name, value);
        }
        return map;
    }

    /** "lat,lon" to {lat, lon}; null when it is not two numbers. */
    private static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ====================== locations ======================

    private static List<Object> autocomplete(String text, String language) {
        List<Object> list = new ArrayList<>();
        int rank = 10;
        for (Cities.City c : Cities.search(text, language)) {
            list.add(obj("Version", 1, "Key", c.key, "Type", "City", "Rank", rank++,
                    "LocalizedName", c.nameIn(language),
                    "Country", obj("ID", c.countryCode, "LocalizedName", c.country),
                    "AdministrativeArea", obj("ID", c.region, "LocalizedName", c.region)));
        }
        return list;
    }

    private static Map<String, Object> location(Cities.City c, String language) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(c.zone));
        double offset = now.getOffset().getTotalSeconds() / 3600.0;
        return obj("Version", 1, "Key", c.key, "Type", "City", "Rank", 10,
                "LocalizedName", c.nameIn(language), "EnglishName", c.name, "PrimaryPostalCode", "",
                "Region", obj("ID", c.continent(), "LocalizedName", c.continent(), "EnglishName", c.continent()),
                "Country", obj("ID", c.countryCode, "LocalizedName", c.country, "EnglishName", c.country),
                "AdministrativeArea", obj("ID", c.region, "LocalizedName", c.region, "EnglishName", c.region),
                "TimeZone", obj("Code", now.getZone().getRules().isDaylightSavings(now.toInstant()) ? "DST" : "STD",
                        "Name", c.zone, "GmtOffset", offset,
                        "IsDaylightSaving", now.getZone().getRules().isDaylightSavings(now.toInstant())),
                "GeoPosition", obj("Latitude", c.lat, "Longitude", c.lon,
                        "Elevation", obj("Metric", obj("Value", (double) c.elevation, "Unit", "m", "UnitType", 5),
                                "Imperial", obj("Value", (double) Math.round(c.elevation * 3.28084), "Unit", "ft", "UnitType", 0))));
    }

    private static Object geocode(String latlng, String language) {
        double[] point = parsePoint(latlng);
        if (point == null) {
            return obj("results", new ArrayList<>(), "status", "INVALID_REQUEST");
        }
        // Every valid pair gives exactly one result, the address of the nearest table city. A real
        // reverse geocoder usually returns several results, from street address up to country.
        Cities.City c = Cities.nearest(point[0], point[1]);
        String name = c.nameIn(language);
        String address = name.equals(c.region) ? name + ", " + c.country : name + ", " + c.region + ", " + c.country;
        return obj("results", List.of(obj("formatted_address", address,
                "geometry", obj("location", obj("lat", c.lat, "lng", c.lon)))), "status", "OK");
    }

    /** The IP picks a city of the table (by a hash of the address). */
    private static Object ipLocation(String ip) {
        if (!ip.matches("[0-9a-fA-F:.]+")) {
            return obj("status", "fail", "message", "invalid query", "query", ip);
        }
        // Loopback and private addresses get a success and a city here as well. A real IP-location
        // lookup reports such addresses as a fail for a private or reserved range.
        Cities.City c = Cities.ALL.get(Math.floorMod(ip.hashCode(), Cities.ALL.size()));
        return obj("status", "success", "country", c.country, "countryCode", c.countryCode,
                "region", c.region, "regionName", c.region, "city", c.name, "zip", "",
                "lat", c.lat, "lon", c.lon, "timezone", c.zone, "isp", "", "org", "", "as", "", "query", ip);
    }

    // ====================== weather ======================

    private static String dateTime(Weather w) {
        return w.local.format(DATE_TIME);
    }

    private static Map<String, Object> both(double metric, String metricUnit, int metricType,
                                            double imperial, String imperialUnit, int imperialType) {
        return obj("Metric", obj("Value", Weather.round1(metric), "Unit", metricUnit, "UnitType", metricType),
                "Imperial", obj("Value", Weather.round1(imperial), "Unit", imperialUnit, "UnitType", imperialType));
    }

    private static Map<String, Object> temperatureBoth(double celsius) {
        return both(celsius, "C", 17, celsius * 9 / 5 + 32, "F", 18);
    }

    private static Map<String, Object> wind(Weather w, Object speed) {
        return obj("Direction", obj("Degrees", w.windDegrees, "Localized", Weather.compass(w.windDegrees),
                "English", Weather.compass(w.windDegrees)), "Speed", speed);
    }

    /** One observation (current conditions and the past hours share this shape). */
    private static Map<String, Object> observation(Weather w) {
        return obj("LocalObservationDateTime", dateTime(w), "EpochTime", w.epoch,
                "WeatherText", Weather.phrase(w.icon), "WeatherIcon", w.icon,
                "HasPrecipitation", w.liquid > 0,
                "PrecipitationType", w.liquid > 0 ? (w.snowProbability > w.rainProbability ? "Snow" : "Rain") : null,
                "IsDayTime", w.daylight,
                "Temperature", temperatureBoth(w.temperature),
                "RealFeelTemperature", temperatureBoth(w.realFeel),
                "RelativeHumidity", w.humidity,
                "DewPoint", temperatureBoth(w.dewPoint),
                "Wind", wind(w, both(w.windSpeed, "km/h", 7, w.windSpeed / 1.609, "mi/h", 9)),
                "WindGust", obj("Speed", both(w.windGust, "km/h", 7, w.windGust / 1.609, "mi/h", 9)),
                "UVIndex", w.uvIndex, "UVIndexText", w.uvIndex <= 2 ? "Low" : w.uvIndex <= 5 ? "Moderate" : "High",
                "Visibility", both(w.visibility, "km", 6, w.visibility / 1.609, "mi", 2),
                "CloudCover", w.cloudCover,
                "Pressure", both(w.pressure, "mb", 14, w.pressure * 0.02953, "inHg", 12),
                "Precip1hr", both(w.liquid, "mm", 3, w.liquid / 25.4, "in", 1));
    }

    /** Observations of the past 24 hours, newest first, each ten minutes before a full hour. */
    private static List<Object> history(Cities.City city) {
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(observation(new Weather(city, hour - 600 - i * 3600L)));
        }
        return list;
    }

    /** The latest observation, with the range of the past 24 hours. */
    private static Map<String, Object> current(Cities.City city) {
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < 24; i++) {
            double t = new Weather(city, hour - 600 - i * 3600L).temperature;
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        Map<String, Object> current = observation(new Weather(city, hour - 600));
        current.put("TemperatureSummary", obj("Past24HourRange",
                obj("Minimum", temperatureBoth(min), "Maximum", temperatureBoth(max))));
        return current;
    }

    private static Map<String, Object> value(double v, String unit, int type) {
        return obj("Value", Weather.round1(v), "Unit", unit, "UnitType", type);
    }

    private static Map<String, Object> temperature(double celsius, boolean metric) {
        return metric ? value(celsius, "C", 17) : value(celsius * 9 / 5 + 32, "F", 18);
    }

    private static Map<String, Object> speed(double kmh, boolean metric) {
        return metric ? value(kmh, "km/h", 7) : value(kmh / 1.609, "mi/h", 9);
    }

    private static Map<String, Object> length(double mm, boolean metric) {
        return metric ? value(mm, "mm", 3) : value(mm / 25.4, "in", 1);
    }

    /** Forecast hours starting at the next full hour. */
    private static List<Object> hourly(Cities.City city, int hours, boolean metric) {
        long next = (System.currentTimeMillis() / 1000 / 3600 + 1) * 3600;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < hours; i++) {
            Weather w = new Weather(city, next + i * 3600L);
            list.add(obj("DateTime", dateTime(w), "EpochDateTime", w.epoch,
                    "WeatherIcon", w.icon, "IconPhrase", Weather.phrase(w.icon),
                    "HasPrecipitation", w.liquid > 0, "IsDaylight", w.daylight,
                    "Temperature", temperature(w.temperature, metric),
                    "RealFeelTemperature", temperature(w.realFeel, metric),
                    "DewPoint", temperature(w.dewPoint, metric),
                    "Wind", wind(w, speed(w.windSpeed, metric)),
                    "WindGust", obj("Speed", speed(w.windGust, metric)),
                    "RelativeHumidity", w.humidity,
                    "Visibility", metric ? value(w.visibility, "km", 6) : value(w.visibility / 1.609, "mi", 2),
                    "UVIndex", w.uvIndex,
                    "PrecipitationProbability", w.precipitationProbability,
                    "RainProbability", w.rainProbability,
                    "SnowProbability", w.snowProbability,
                    "IceProbability", w.iceProbability,
                    "TotalLiquid", length(w.liquid, metric),
                    "CloudCover", w.cloudCover));
        }
        return list;
    }

    /** Forecast days from today (local date of the city), each with a day and a night part. */
    private static Map<String, Object> daily(Cities.City city, int days, boolean metric) {
        ZoneId zone = ZoneId.of(city.zone);
        LocalDate today = LocalDate.now(zone);
        List<Object> list = new ArrayList<>();
        String headline = null;
        for (int d = 0; d < days; d++) {
            ZonedDateTime midnight = today.plusDays(d).atStartOfDay(zone);
            long start = midnight.toEpochSecond();
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE, sunHours = 0;
            for (int h = 0; h < 24; h++) {
                Weather w = new Weather(city, start + h * 3600L);
                min = Math.min(min, w.temperature);
                max = Math.max(max, w.temperature);
                if (w.daylight) {
                    sunHours += 1 - w.cloudCover / 100.0;
                }
            }
            ZonedDateTime seven = midnight.withHour(7);
            double[] sun = Weather.sunHours(city, seven);
            long rise = start + Math.round(sun[0] * 3600);
            long set = start + Math.round(sun[1] * 3600);
            Map<String, Object> day = part(city, start + 7 * 3600L, true, max, metric);
            Map<String, Object> night = part(city, start + 19 * 3600L, false, min, metric);
            if (headline == null) {
                headline = String.valueOf(day.get("LongPhrase"));
            }
            list.add(obj("Date", seven.format(DATE_TIME), "EpochDate", seven.toEpochSecond(),
                    "Sun", obj("Rise", Instant.ofEpochSecond(rise).atZone(zone).format(DATE_TIME), "EpochRise", rise,
                            "Set", Instant.ofEpochSecond(set).atZone(zone).format(DATE_TIME), "EpochSet", set),
                    "Moon", obj("Phase", Weather.moonPhase(start + 12 * 3600L)),
                    "Temperature", obj("Minimum", temperature(min, metric), "Maximum", temperature(max, metric)),
                    "HoursOfSun", Weather.round1(sunHours),
                    "Day", day, "Night", night));
        }
        ZonedDateTime first = today.atStartOfDay(zone).withHour(7);
        return obj("Headline", obj("EffectiveDate", first.format(DATE_TIME), "EffectiveEpochDate", first.toEpochSecond(),
                "Severity", 4, "Text", headline, "Category", ""), "DailyForecasts", list);
    }

    /** Twelve hours from start: clouds and wind averaged, chances at their highest, liquid summed. */
    private static Map<String, Object> part(Cities.City city, long start, boolean day, double temperature, boolean metric) {
        double cloud = 0, windSpeed = 0, gust = 0, liquid = 0;
        int precipitation = 0, rain = 0, snow = 0, ice = 0, thunder = 0, precipitationHours = 0;
        boolean foggy = false;
        Weather middle = new Weather(city, start + 6 * 3600L);
        for (int h = 0; h < 12; h++) {
            Weather w = new Weather(city, start + h * 3600L);
            cloud += w.cloudCover / 12.0;
            windSpeed += w.windSpeed / 12.0;
            gust = Math.max(gust, w.windGust);
            liquid += w.liquid;
            precipitation = Math.max(precipitation, w.precipitationProbability);
            rain = Math.max(rain, w.rainProbability);
            snow = Math.max(snow, w.snowProbability);
            ice = Math.max(ice, w.iceProbability);
            thunder = Math.max(thunder, w.thunderstormProbability);
            if (w.liquid > 0) {
                precipitationHours++;
            }
            foggy |= w.icon == 11 && h == 6;
        }
        int icon = Weather.icon((int) Math.round(cloud), precipitation, rain, snow, thunder, temperature, foggy, day);
        return obj("Icon", icon, "IconPhrase", Weather.phrase(icon), "HasPrecipitation", liquid > 0,
                "ShortPhrase", Weather.phrase(icon), "LongPhrase", Weather.phrase(icon),
                "PrecipitationProbability", precipitation, "ThunderstormProbability", thunder,
                "RainProbability", rain, "SnowProbability", snow, "IceProbability", ice,
                "Wind", wind(middle, speed(windSpeed, metric)),
                "WindGust", obj("Speed", speed(gust, metric)),
                "TotalLiquid", length(liquid, metric),
                "HoursOfPrecipitation", (double) precipitationHours,
                "CloudCover", (int) Math.round(cloud));
    }

    // ====================== JSON ======================

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Writes maps, lists, strings, numbers, booleans and null as JSON. */
    static final class Json {
        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            append(sb, value);
            return sb.toString();
        }

        private static void append(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    appendString(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    append(sb, e.getValue());
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) sb.append(',');
                    first = false;
                    append(sb, item);
                }
                sb.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                appendString(sb, value.toString());
            }
        }

        private static void appendString(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
