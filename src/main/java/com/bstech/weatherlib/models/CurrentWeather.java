package com.bstech.weatherlib.models;

/**
 * Current conditions of one place (the API's current-conditions entry), metric units. Also the
 * cached home weather the widgets and the notification show.
 */
public class CurrentWeather {
    /**
     * Fields not set by parseCurrent keep the Java defaults (0, false, null). The cached home
     * weather never gets a timeZone.
     */
    public long epochTime;
    public int weatherIcon;
    public String weatherText;
    public boolean isDayTime;
    public double temperature;
    public double realFeelTemperature;
    public double dewPoint;
    public int humidity;
    public double windSpeed;
    public String windDirection;
    public int uvIndex;
    public double visibility;
    public int cloudCover;
    public double pressure;
    /** Highest and lowest temperature of the past 24 hours. */
    public double maxTemperature;
    public double minTemperature;
    /** Zone name of the place, set from the location's zone. */
    public String timeZone;
}
