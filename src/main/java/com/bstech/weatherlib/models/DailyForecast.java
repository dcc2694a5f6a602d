package com.bstech.weatherlib.models;

/**
 * One day of the short daily list (the day part of the API's daily entry).
 */
public class DailyForecast {
    /** Seconds since the epoch (the API's EpochDate). */
    public long epochDateTime;
    /**
     * Icon code as AppUtils.getWallpaperResource reads it: 0 and unknown codes give the default
     * background.
     */
    public int weatherIcon;
    public String weatherText;
    public double minTemperature;
    public double maxTemperature;
    public int precipitationProbability;
    public int rainProbability;
    public int snowProbability;
    /** Zone name of the place, set from the location's zone. */
    public String timeZone;
}
