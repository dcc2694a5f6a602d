/*
 * Lazily builds one process-wide fixed pool of four threads; every fetch submitted through
 * getInstance().getExecutor() shares it, so at most four requests run at once.
 */
package app.weather.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool the fetchers run their requests on.
 */
public class ExecutorHolder {
    private static ExecutorHolder instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
