package com.bstech.weatherlib.models;

/**
 * One hour with all details, forecast or past observation.
 */
public class WeatherDetail {
    /** Seconds since the epoch. */
    public long epochDateTime;
    public int weatherIcon;
    public String description;
    /**
     * The temperatures are whole numbers here, while dewPoint is a double.
     */
    public int temperature;
    public int realFeelTemperature;
    public double dewPoint;
    public double windSpeed;
    public String windDirection;
    public double windGust;
    public int humidity;
    public int visibility;
    public double precipitation;
    public int cloudCover;
    public int uvIndex;
    public int rainProbability;
    public int snowProbability;
}
