/*
 * Part of the weather server stand-in (stubs/server, test class path only): weather derived from
 * a city and a moment, the same for every request that asks about that moment.
 */
package weatherserver;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * Conditions of one city at one moment: temperature from latitude, season, hour of day and
 * elevation; clouds, wetness and wind from smooth noise seeded by the city key; sun from the
 * date and place.
 */
final class Weather {
    final Cities.City city;
    final long epoch;
    final ZonedDateTime local;
    final double temperature;
    final double realFeel;
    final double dewPoint;
    final int humidity;
    final double windSpeed;
    final double windGust;
    final int windDegrees;
    final int cloudCover;
    final int precipitationProbability;
    final int rainProbability;
    final int snowProbability;
    final int iceProbability;
    final int thunderstormProbability;
    /** Liquid of the hour, mm. */
    final double liquid;
    final double visibility;
    final int uvIndex;
    final double pressure;
    final boolean daylight;
    final int icon;

    Weather(Cities.City city, long epoch) {
        this.city = city;
        this.epoch = epoch;
        this.local = Instant.ofEpochSecond(epoch).atZone(ZoneId.of(city.zone));
        double hours = epoch / 3600.0;
        double hourOfDay = local.getHour() + local.getMinute() / 60.0;

        cloudCover = (int) clamp(Math.round(noise("cloud", hours / 8.0) * 110 - 5), 0, 100);
        double wetness = noise("wet", hours / 12.0);

        double absLat = Math.abs(city.lat);
        double mean = 29 - 0.38 * absLat;
        double amplitude = 0.16 * absLat;
        int peakDay = city.lat >= 0 ? 200 : 17;
        double seasonal = amplitude * Math.cos(2 * Math.PI * (local.getDayOfYear() - peakDay) / 365.25);
        double diurnal = 4.5 * Math.cos(2 * Math.PI * (hourOfDay - 15) / 24) * (1 - cloudCover / 200.0);
        double drift = (noise("temp", hours / 24.0) - 0.5) * 6;
        temperature = round1(mean + seasonal + diurnal + drift - 6.5 * city.elevation / 1000.0);

        precipitationProbability = (int) clamp(Math.round((cloudCover - 50) * 1.4 + (wetness - 0.5) * 60), 0, 100);
        if (temperature <= 0) {
            snowProbability = precipitationProbability;
        } else if (temperature < 2) {
            snowProbability = precipitationProbability / 2;
        } else {
            snowProbability = 0;
        }
        rainProbability = precipitationProbability - snowProbability;
        iceProbability = temperature >= -2 && temperature <= 0 ? precipitationProbability / 4 : 0;
        thunderstormProbability = temperature > 18 && precipitationProbability > 40
                ? (int) clamp((precipitationProbability - 40) * 1.5, 0, 100) : 0;
        liquid = precipitationProbability >= 60 ? round1((precipitationProbability - 50) / 25.0) : 0;

        humidity = (int) clamp(Math.round(45 + cloudCover * 0.35 + precipitationProbability * 0.15 - (temperature - 15) * 0.5), 15, 100);
        double gamma = Math.log(humidity / 100.0) + 17.62 * temperature / (243.12 + temperature);
        dewPoint = round1(243.12 * gamma / (17.62 - gamma));

        windSpeed = round1(4 + noise("wind", hours / 6.0) * 26);
        windGust = round1(windSpeed * 1.4 + 3);
        windDegrees = (int) Math.round(noise("direction", hours / 10.0) * 359);

        double chill = temperature < 10 ? windSpeed / 10 * 1.5 : windSpeed / 10 * 0.5;
        double muggy = temperature > 25 ? (humidity - 50) / 10.0 : 0;
        realFeel = round1(temperature - chill + muggy);

        boolean foggy = humidity >= 95 && windSpeed < 10 && precipitationProbability < 40;
        visibility = foggy ? 0.8 : round1(16 - precipitationProbability / 10.0);
        pressure = round1(1013 + (0.5 - noise("pressure", hours / 24.0)) * 30 - cloudCover * 0.05);

        double[] sun = sunHours(city, local);
        daylight = hourOfDay >= sun[0] && hourOfDay < sun[1];
        if (daylight && sun[1] > sun[0]) {
            double declination = declination(local.getDayOfYear());
            double uvMax = 12 * Math.max(0, Math.cos(Math.toRadians(city.lat - declination)));
            double height = Math.sin(Math.PI * (hourOfDay - sun[0]) / (sun[1] - sun[0]));
            uvIndex = (int) Math.round(uvMax * height * (1 - cloudCover / 130.0));
        } else {
            uvIndex = 0;
        }

        icon = icon(cloudCover, precipitationProbability, rainProbability, snowProbability,
                thunderstormProbability, temperature, foggy, daylight);
    }

    // ---- icon codes and phrases (the forecast API's codes 1-44; 33-44 are night codes) ----

    static int icon(int cloud, int precipitation, int rain, int snow, int thunder, double temperature,
                    boolean foggy, boolean day) {
        // Only part of the API's codes 1-44 can come out here. Hazy, windy, ice, sleet,
        // freezing-rain and the other mixed codes (5, 13, 14, 16, 17, 20, 21, 23 to 26, 32) never
        // appear, and of the night codes only 33-36, 38, 40 and 42-44 do.
        if (foggy) {
            return 11;
        }
        if (precipitation >= 50) {
            if (snow > rain) {
                if (precipitation < 65) {
                    return day ? 19 : 43;
                }
                return day ? 22 : 44;
            }
            if (snow > 0) {
                return 29;
            }
            if (thunder >= 30) {
                return day ? 15 : 42;
            }
            if (precipitation >= 70) {
                return 18;
            }
            return day ? 12 : 40;
        }
        if (day && temperature >= 35 && cloud < 45) {
            return 30;
        }
        if (temperature <= -15) {
            return 31;
        }
        if (cloud < 10) return day ? 1 : 33;
        if (cloud < 25) return day ? 2 : 34;
        if (cloud < 45) return day ? 3 : 35;
        if (cloud < 60) return day ? 4 : 36;
        if (cloud < 80) return day ? 6 : 38;
        if (cloud < 95) return 7;
        return 8;
    }

    /**
     * Code 8 reads "Dreary" here, where the real API's phrase is "Dreary (Overcast)".
     */
    static String phrase(int icon) {
        switch (icon) {
            case 1: return "Sunny";
            case 2: return "Mostly sunny";
            case 3: return "Partly sunny";
            case 4: return "Intermittent clouds";
            case 6: return "Mostly cloudy";
            case 7: return "Cloudy";
            case 8: return "Dreary";
            case 11: return "Fog";
            case 12: return "Showers";
            case 15: return "Thunderstorms";
            case 18: return "Rain";
            case 19: return "Flurries";
            case 22: return "Snow";
            case 29: return "Rain and snow";
            case 30: return "Hot";
            case 31: return "Cold";
            case 33: return "Clear";
            case 34: return "Mostly clear";
            case 35: return "Partly cloudy";
            case 36: return "Intermittent clouds";
            case 38: return "Mostly cloudy";
            case 40: return "Mostly cloudy w/ showers";
            case 42: return "Mostly cloudy w/ t-storms";
            case 43: return "Mostly cloudy w/ flurries";
            case 44: return "Mostly cloudy w/ snow";
            default: return "Cloudy";
        }
    }

    static String compass(int degrees) {
        String[] points = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        return points[(int) Math.round(degrees / 22.5) % 16];
    }

    // ---- sun and moon ----

    static double declination(int dayOfYear) {
        return 23.44 * Math.sin(2 * Math.PI * (284 + dayOfYear) / 365.0);
    }

    /** Sunrise and sunset of the local date, as hours of the local clock. */
    static double[] sunHours(Cities.City city, ZonedDateTime local) {
        double d = Math.toRadians(declination(local.getDayOfYear()));
        double cosW = -Math.tan(Math.toRadians(city.lat)) * Math.tan(d);
        double w = Math.toDegrees(Math.acos(clamp(cosW, -1, 1)));
        double offsetHours = local.getOffset().getTotalSeconds() / 3600.0;
        double noon = 12 + offsetHours - city.lon / 15.0;
        return new double[]{noon - w / 15.0, noon + w / 15.0};
    }

    /** Moon phase name for the moment (synodic month from the new moon of 2000-01-06 18:14 UTC). */
    static String moonPhase(long epoch) {
        double synodic = 29.530588;
        double age = ((epoch - 947182440L) / 86400.0) % synodic;
        if (age < 0) {
            age += synodic;
        }
        String[] names = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent"};
        return names[(int) Math.round(age / synodic * 8) % 8];
    }

    // ---- helpers ----

    /** Smooth noise in [0, 1) along t, seeded by the city and the channel. */
    private double noise(String channel, double t) {
        long i = (long) Math.floor(t);
        double f = t - i;
        double s = f * f * (3 - 2 * f);
        return hash(channel, i) * (1 - s) + hash(channel, i + 1) * s;
    }

    private double hash(String channel, long i) {
        long h = 1125899906842597L;
        String seed = city.key + "/" + channel;
        for (int k = 0; k < seed.length(); k++) {
            h = 31 * h + seed.charAt(k);
        }
        h ^= i * 0x9E3779B97F4A7C15L;
        h ^= (h >>> 33);
        h *= 0xff51afd7ed558ccdL;
        h ^= (h >>> 33);
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= (h >>> 33);
        return (h >>> 11) / (double) (1L << 53);
    }

    static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
