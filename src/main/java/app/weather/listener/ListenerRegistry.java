/*
 * Holds, in one lazily created instance, the forecast listeners that fetch tasks look up by
 * location id on pool threads, plus a single location-search callback.
 */
package app.weather.listener;

import app.weather.fetch.LocationSearch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the listeners the fetchers hand their results to: forecast listeners keyed by the
 * location's id, and the one location-search listener.
 */
public class ListenerRegistry {
    private static ListenerRegistry instance;

    /**
     * A concurrent map, since fetch tasks read it from pool threads while callers add and remove
     * entries.
     */
    private final Map<String, ForecastListener> listeners = new ConcurrentHashMap<>();
    private volatile LocationSearch.LocationSearchCallback searchListener;

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * A null listener or id is ignored; registering a second listener for an id replaces the
     * first.
     */
    public void addListener(ForecastListener listener, String id) {
        if (listener != null && id != null) {
            listeners.put(id, listener);
        }
    }

    public void removeListener(String id) {
        if (id != null) {
            listeners.remove(id);
        }
    }

    public ForecastListener getForecastListener(String id) {
        return id == null ? null : listeners.get(id);
    }

    /**
     * Replaces any earlier search callback; the volatile field makes the change visible to other
     * threads.
     */
    public void attach(LocationSearch.LocationSearchCallback listener) {
        searchListener = listener;
    }

    public void detach() {
        searchListener = null;
    }

    public LocationSearch.LocationSearchCallback getSearchListener() {
        return searchListener;
    }
}
