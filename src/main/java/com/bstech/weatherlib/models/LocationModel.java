package com.bstech.weatherlib.models;

import java.io.Serializable;

/**
 * One place the app shows weather for. The key is the forecast API's location key, the id is the
 * key its ForecastListener is registered under, and the position is the pager index (0 = the
 * device location). toString() gives "lat,lon", which goes into request URLs.
 */
public class LocationModel implements Serializable {
    /**
     * Fixed, so a model that WeatherService receives as the "LocationModel" Intent extra still
     * deserializes after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    private String id;
    private String type;
    private int position;
    private double latitude;
    private double longitude;

    /** Display name of the place (search results and resolved names alike). */
    public String address;
    public String cityName;
    public String region;
    public String country;
    public double elevationMetric;
    public String elevationMetricUnit;
    public double elevationImperial;
    public String elevationImperialUnit;
    /** Zone name as the API gives it, e.g. "Europe/Paris". */
    public String timeZone;
    /** Zone id used for formatting on the page. */
    public String timeZoneId;
    /** 2 skips the cache, 1 uses any cached file, other values a cache at most 60 s old. */
    public int cacheMode;
    /**
     * 2 means the place moved far from home: WeatherService looks its key up again and then resets
     * this to 0.
     */
    public int locationState;

    public LocationModel() {
    }

    public LocationModel(String key, String address, String type, int position) {
        this.key = key;
        this.address = address;
        this.type = type;
        this.position = position;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * getLocationKey and setLocationKey are aliases of getKey and setKey and share the same key
     * field.
     */
    public String getLocationKey() {
        return key;
    }

    public void setLocationKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same field as getId: the key the ForecastListener is registered under.
     */
    public String getListenerKey() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * setIndex, setTabIndex and setTab all write position, the pager index, like setPosition does.
     */
    public void setIndex(int index) {
        this.position = index;
    }

    public int getTabIndex() {
        return position;
    }

    public void setTabIndex(int index) {
        this.position = index;
    }

    public void setTab(int tab) {
        this.position = tab;
    }

    /**
     * getName and setName read and write the public address field.
     */
    public String getName() {
        return address;
    }

    public void setName(String name) {
        this.address = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Goes into request URLs as "lat,lon". Double concatenation ignores the locale, e.g.
     * "48.85,2.35". Unset coordinates give "0.0,0.0".
     */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
