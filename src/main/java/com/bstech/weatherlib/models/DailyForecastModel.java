package com.bstech.weatherlib.models;

/**
 * One day with the details the daily details screen shows.
 */
public class DailyForecastModel extends DailyForecast {
    /** Total liquid of the day, mm. */
    public double precipitation;
    public int thunderstormProbability;
    public int cloudCover;
    public String moonPhase;
    public double windSpeed;
    /**
     * Direction is kept as text, separate from windSpeed, so unit conversion never touches it.
     */
    public String windDirection;
    /** Sun rise and set, seconds since the epoch. */
    public long sunRise;
    public long sunSet;
}
