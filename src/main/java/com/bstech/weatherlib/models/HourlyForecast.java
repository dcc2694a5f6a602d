package com.bstech.weatherlib.models;

/**
 * One hour of the short hourly list.
 */
public class HourlyForecast {
    public String dateTime;
    /** Seconds since the epoch. */
    public long epochDateTime;
    public int weatherIcon;
    public String iconPhrase;
    public int temperature;
    /**
     * A double here, while rainProbability and snowProbability stay ints, as they do in
     * DailyForecast.
     */
    public double precipitationProbability;
    public int rainProbability;
    public int snowProbability;
    /** Zone name of the place, set from the location's zone. */
    public String timeZone;
}
