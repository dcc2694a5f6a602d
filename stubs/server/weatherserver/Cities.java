/*
 * Part of the weather server stand-in (stubs/server, test class path only): the city table it
 * searches and takes places, zones and elevations from.
 */
package weatherserver;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The small city table: English name, name in the local language, that language, region, country. */
final class Cities {

    static final class City {
        final String key;
        final String name;
        final String nativeName;
        final String language;
        final String region;
        final String country;
        final String countryCode;
        final double lat;
        final double lon;
        final String zone;
        final int elevation;

        City(String key, String name, String nativeName, String language, String region, String country,
             String countryCode, double lat, double lon, String zone, int elevation) {
            this.key = key;
            this.name = name;
            this.nativeName = nativeName;
            this.language = language;
            this.region = region;
            this.country = country;
            this.countryCode = countryCode;
            this.lat = lat;
            this.lon = lon;
            this.zone = zone;
            this.elevation = elevation;
        }

        /** The name in a request language ("de-de"): the local name in the city's language, else English. */
        String nameIn(String requestLanguage) {
            String lang = requestLanguage == null ? "en" : requestLanguage.toLowerCase(Locale.ROOT);
            int dash = lang.indexOf('-');
            if (dash > 0) {
                lang = lang.substring(0, dash);
            }
            return lang.equals(language) ? nativeName : name;
        }

        /** The continent part of the zone name, e.g. "Europe". */
        String continent() {
            int slash = zone.indexOf('/');
            return slash > 0 ? zone.substring(0, slash) : zone;
        }
    }

    // name, local name, language, region, country, country code, lat, lon, zone, elevation (m)
    private static final Object[][] ROWS = {
            {"London", "London", "en", "England", "United Kingdom", "GB", 51.5074, -0.1278, "Europe/London", 11},
            {"Paris", "Paris", "fr", "Ile-de-France", "France", "FR", 48.8566, 2.3522, "Europe/Paris", 35},
            {"Munich", "München", "de", "Bavaria", "Germany", "DE", 48.1351, 11.5820, "Europe/Berlin", 519},
            {"Berlin", "Berlin", "de", "Berlin", "Germany", "DE", 52.5200, 13.4050, "Europe/Berlin", 34},
            {"Vienna", "Wien", "de", "Vienna", "Austria", "AT", 48.2082, 16.3738, "Europe/Vienna", 190},
            {"Rome", "Roma", "it", "Lazio", "Italy", "IT", 41.9028, 12.4964, "Europe/Rome", 21},
            {"Madrid", "Madrid", "es", "Madrid", "Spain", "ES", 40.4168, -3.7038, "Europe/Madrid", 667},
            {"Moscow", "Москва", "ru", "Moscow", "Russia", "RU", 55.7558, 37.6173, "Europe/Moscow", 156},
            {"Reykjavik", "Reykjavík", "is", "Capital Region", "Iceland", "IS", 64.1466, -21.9426, "Atlantic/Reykjavik", 15},
            {"Cairo", "القاهرة", "ar", "Cairo", "Egypt", "EG", 30.0444, 31.2357, "Africa/Cairo", 23},
            {"Nairobi", "Nairobi", "sw", "Nairobi", "Kenya", "KE", -1.2921, 36.8219, "Africa/Nairobi", 1795},
            {"Cape Town", "Kaapstad", "af", "Western Cape", "South Africa", "ZA", -33.9249, 18.4241, "Africa/Johannesburg", 25},
            {"Dubai", "دبي", "ar", "Dubai", "United Arab Emirates", "AE", 25.2048, 55.2708, "Asia/Dubai", 5},
            {"Mumbai", "मुंबई", "hi", "Maharashtra", "India", "IN", 19.0760, 72.8777, "Asia/Kolkata", 14},
            {"Hanoi", "Hà Nội", "vi", "Hanoi", "Vietnam", "VN", 21.0278, 105.8342, "Asia/Ho_Chi_Minh", 12},
            {"Ho Chi Minh City", "Thành phố Hồ Chí Minh", "vi", "Ho Chi Minh", "Vietnam", "VN", 10.8231, 106.6297, "Asia/Ho_Chi_Minh", 19},
            {"Singapore", "Singapore", "en", "Singapore", "Singapore", "SG", 1.3521, 103.8198, "Asia/Singapore", 15},
            {"Beijing", "北京", "zh", "Beijing", "China", "CN", 39.9042, 116.4074, "Asia/Shanghai", 44},
            {"Tokyo", "東京", "ja", "Tokyo", "Japan", "JP", 35.6762, 139.6503, "Asia/Tokyo", 40},
            {"Sydney", "Sydney", "en", "New South Wales", "Australia", "AU", -33.8688, 151.2093, "Australia/Sydney", 58},
            {"Auckland", "Auckland", "en", "Auckland", "New Zealand", "NZ", -36.8485, 174.7633, "Pacific/Auckland", 26},
            {"Anchorage", "Anchorage", "en", "Alaska", "United States", "US", 61.2181, -149.9003, "America/Anchorage", 31},
            {"Los Angeles", "Los Angeles", "en", "California", "United States", "US", 34.0522, -118.2437, "America/Los_Angeles", 93},
            {"Denver", "Denver", "en", "Colorado", "United States", "US", 39.7392, -104.9903, "America/Denver", 1609},
            {"Chicago", "Chicago", "en", "Illinois", "United States", "US", 41.8781, -87.6298, "America/Chicago", 181},
            {"New York", "New York", "en", "New York", "United States", "US", 40.7128, -74.0060, "America/New_York", 10},
            {"Toronto", "Toronto", "en", "Ontario", "Canada", "CA", 43.6532, -79.3832, "America/Toronto", 76},
            {"Mexico City", "Ciudad de México", "es", "Mexico City", "Mexico", "MX", 19.4326, -99.1332, "America/Mexico_City", 2240},
            {"Sao Paulo", "São Paulo", "pt", "Sao Paulo", "Brazil", "BR", -23.5505, -46.6333, "America/Sao_Paulo", 760},
            {"Buenos Aires", "Buenos Aires", "es", "Buenos Aires", "Argentina", "AR", -34.6037, -58.3816, "America/Argentina/Buenos_Aires", 25},
    };

    static final List<City> ALL = new ArrayList<>();

    static {
        for (int i = 0; i < ROWS.length; i++) {
            Object[] r = ROWS[i];
            // Keys are numbers, as the real API's are.
            ALL.add(new City(String.valueOf(100001 + i * 7), (String) r[0], (String) r[1], (String) r[2], (String) r[3],
                    (String) r[4], (String) r[5], ((Number) r[6]).doubleValue(), ((Number) r[7]).doubleValue(),
                    (String) r[8], ((Number) r[9]).intValue()));
        }
    }

    private Cities() {
    }

    static City byKey(String key) {
        for (City c : ALL) {
            if (c.key.equals(key)) {
                return c;
            }
        }
        return null;
    }

    /** The city nearest to the point (great-circle distance). */
    static City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City c : ALL) {
            double d = distanceKm(lat, lon, c.lat, c.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Cities whose name in the request language has a word starting with the text (case and
     * accents ignored), at most ten.
     */
    static List<City> search(String text, String language) {
        List<City> result = new ArrayList<>();
        String q = fold(text).trim();
        if (q.isEmpty()) {
            return result;
        }
        for (City c : ALL) {
            String name = fold(c.nameIn(language));
            if (name.startsWith(q) || name.contains(" " + q)) {
                result.add(c);
                if (result.size() == 10) {
                    break;
                }
            }
        }
        return result;
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
