/*
 * Drives the fetch classes against the WeatherServer that AppHost.server() starts, with the JVM's
 * http proxy pointed at it. Each test registers a recording ForecastListener, or attaches a search
 * listener, then calls a fetcher. Every callback is queued as {name, argument, argument}. next
 * blocks for the following entry and fails unless it carries the expected name, so callback order
 * is checked along with content. place resolves coordinates into a LocationModel first, because
 * the later loaders take that model.
 */
package app.weather.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.DailyForecastModel;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.bstech.weatherlib.models.WeatherDetail;
import com.solmetia.weather.app.AppHost;

import app.weather.listener.ListenerRegistry;
import app.weather.listener.ForecastListener;
import app.weather.util.FileHelper;

import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The weather library's fetchers against the weather server stand-in: each result reaches the
 * listener registered under the model's id (or the attached search listener) on the fetch thread.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLibraryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /** Callbacks as {name, first argument, second argument}. */
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    /**
     * Every id passed to place, so that unregister can remove each listener after the test.
     */
    private final List<String> ids = new ArrayList<>();

    /**
     * Runs before any test method, so the proxy properties are set before the first fetcher opens
     * a connection; later instances reuse the running server.
     */
    public WeatherLibraryTest() {
        AppHost.server();
    }

    @After
    public void unregister() {
        for (String id : ids) ListenerRegistry.getInstance().removeListener(id);
        // Drops the search listener that searchGivesCityCountryAndEmptyResults attaches.
        ListenerRegistry.getInstance().detach();
    }

    private void record(String name, Object a, Object b) {
        // Callbacks arrive on the fetch thread; the blocking queue lets the test thread wait for
        // them.
        calls.add(new Object[]{name, a, b});
    }

    /** The next callback (at most 10 s away), which must be the named one; its first argument. */
    @SuppressWarnings("unchecked")
    private <T> T next(String name) throws InterruptedException {
        // poll returns null when 10 s pass, and assertNotNull turns that into a failure naming the
        // missing callback.
        Object[] c = calls.poll(10, TimeUnit.SECONDS);
        assertNotNull("no callback, expected " + name, c);
        assertEquals(name, c[0]);
        // Unchecked: if the callback passed another type, the ClassCastException shows up at the
        // caller's assignment.
        return (T) c[1];
    }

    /** Registers the recording listener under id and resolves lat,lon to a place, as the service does. */
    private LocationModel place(String id, int position, double lat, double lon) throws Exception {
        // The listener is stored under id, so only results for a model with this id reach this
        // recorder.
        ListenerRegistry.getInstance().addListener(new ForecastListener() {
            public void onCurrentWeatherLoaded(CurrentWeather w, LocationModel l) { record("current", w, l); }
            public void onHourlyForecastLoaded(List<HourlyForecast> f, LocationModel l) { record("hourly", f, l); }
            public void onWeatherDetailsLoaded(List<WeatherDetail> d, LocationModel l) { record("details", d, l); }
            public void onHistoryDetailsLoaded(List<WeatherDetail> d, LocationModel l) { record("history", d, l); }
            public void onDailyForecastLoaded(List<DailyForecast> f, LocationModel l) { record("daily", f, l); }
            public void onDailyForecastModelsLoaded(List<DailyForecastModel> f, LocationModel l) { record("dailyAll", f, l); }
        }, id);
        ids.add(id);
        LocationModel m = new LocationModel();
        m.setId(id);
        // Tests that expect the home cache files pass id "home" with position 0; the others use
        // positions 1 and 2.
        m.setPosition(position);
        m.setLatitude(lat);
        m.setLongitude(lon);
        LocationDetails.fetchLocationDetails(ctx, m, new LocationDetails.LocationDetailsCallback() {
            public void onLocationDetails(LocationModel l) { record("found", l, null); }
            public void onNotFound() { record("notFound", null, null); }
        });
        // Returns the model handed to onLocationDetails; a notFound callback fails the name check
        // in next instead.
        return next("found");
    }

    private File cache(String name) {
        return new File(FileHelper.getStorageDir(ctx), name);
    }

    @Test
    public void searchGivesCityCountryAndEmptyResults() throws Exception {
        // The search listener gets (data, query, en). Recording under the query plus "/en" for the
        // English variant lets next check both which search answered and the query text it echoed.
        ListenerRegistry.getInstance().attach((data, query, en) -> record(query + (en ? "/en" : ""), data, null));
        LocationSearch.searchLocations(ctx, "par");
        List<LocationModel> paris = next("par");
        assertEquals("Paris, France", paris.get(0).address);
        // A found place must carry a key, which the loaders use to name their cache files.
        assertFalse(paris.get(0).getKey().isEmpty());
        // a space goes into the URL encoded, the typed query comes back
        LocationSearch.searchLocationsEn(ctx, "new york");
        List<LocationModel> ny = next("new york/en");
        assertEquals(1, ny.size());
        assertEquals("New York, United States", ny.get(0).address);
        // an accented letter is sent UTF-8 encoded too
        LocationSearch.searchLocationsEn(ctx, "são");
        assertEquals("Sao Paulo, Brazil", this.<List<LocationModel>>next("são/en").get(0).address);
        // An unmatched query still calls back, with an empty list rather than nothing.
        LocationSearch.searchLocations(ctx, "qqxx");
        assertTrue(this.<List<LocationModel>>next("qqxx").isEmpty());
    }

    @Test
    public void locationDetailsFillTheModelOrReportNotFound() throws Exception {
        LocationModel m = place("a", 1, 48.85, 2.35);
        assertEquals("Paris", m.address);
        assertEquals("France", m.country);
        assertEquals("Europe/Paris", m.timeZone);
        // The 0.01 delta allows for floating-point elevation.
        assertEquals(35, m.elevationMetric, 0.01);
        assertEquals("m", m.elevationMetricUnit);
        assertFalse(m.getKey().isEmpty());
        LocationModel nowhere = new LocationModel();
        // NaN coordinates must lead to onNotFound, not to a model or to silence.
        nowhere.setLatitude(Double.NaN);
        nowhere.setLongitude(Double.NaN);
        LocationDetails.fetchLocationDetails(ctx, nowhere, new LocationDetails.LocationDetailsCallback() {
            public void onLocationDetails(LocationModel l) { record("found", l, null); }
            public void onNotFound() { record("notFound", null, null); }
        });
        next("notFound");
    }

    @Test
    public void currentConditionsOfHomeAreCachedAsHomeFile() throws Exception {
        LocationModel m = place("home", 0, 48.85, 2.35);
        // Waiting up to 10 s on the returned future makes a hung load fail here; next then takes
        // the recorded result.
        CurrentConditions.loadCurrent(ctx, m).get(10, TimeUnit.SECONDS);
        CurrentWeather w = next("current");
        assertEquals("Europe/Paris", w.timeZone);
        assertFalse(w.weatherText.isEmpty());
        // The current reading must lie within the day's range, e.g. 12 ≤ 15 ≤ 21.
        assertTrue(w.minTemperature <= w.temperature && w.temperature <= w.maxTemperature);
        // the stand-in observes ten minutes before each full hour: at most 70 minutes ago
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - w.epochTime) <= 4200);
        // the widgets and the notification read the home file
        assertEquals(w.temperature, FileHelper.getCurrentWeather(ctx).temperature, 0.01);
    }

    @Test
    public void hourlyListHas24HoursInThePlacesZone() throws Exception {
        LocationModel m = place("home", 0, 35.6, 139.6);
        HourlyForecasts.loadHourly(ctx, m, false).get(10, TimeUnit.SECONDS);
        List<HourlyForecast> list = next("hourly");
        // 24 entries one hour apart: the last is 23 × 3600 s after the first. The first lies
        // within the next hour, e.g. at 10:20 an entry at 11:00 passes and one at 10:00 fails.
        assertEquals(24, list.size());
        long now = System.currentTimeMillis() / 1000;
        assertTrue(list.get(0).epochDateTime > now && list.get(0).epochDateTime <= now + 3600);
        assertEquals(23 * 3600, list.get(23).epochDateTime - list.get(0).epochDateTime);
        assertEquals("Asia/Tokyo", list.get(0).timeZone);
        // The home model's hourly result is written to home_hourly.json.
        assertTrue(cache("home_hourly.json").exists());
    }

    /** Writes a cache file whose phrases say "Cached", aged ageMs, loads with cacheMode: the first phrases delivered. */
    private List<String> loadHourlyOverCache(LocationModel m, String marked, int cacheMode, long ageMs) throws Exception {
        File f = cache(m.getKey() + "_hourly.json");
        FileHelper.writeFile(marked, f.getPath());
        // The modification time is set back by ageMs, so the loader sees a file of that age; the
        // assertion makes sure the change took effect.
        assertTrue(f.setLastModified(System.currentTimeMillis() - ageMs));
        m.cacheMode = cacheMode;
        HourlyForecasts.loadHourly(ctx, m, false).get(10, TimeUnit.SECONDS);
        List<String> phrases = new ArrayList<>();
        // After the future completes, poll without a timeout drains only what is already queued,
        // in delivery order. The first hour's phrase of each entry tells a file delivery
        // ("Cached") from a network one.
        for (Object[] c; (c = calls.poll()) != null; ) {
            phrases.add(((List<HourlyForecast>) c[1]).get(0).iconPhrase);
        }
        return phrases;
    }

    @Test
    public void hourlyCacheRules() throws Exception {
        LocationModel m = place("b", 1, 48.85, 2.35);
        // A network-only load first gives the real phrase and writes real JSON, which is then
        // marked.
        m.cacheMode = 2;
        HourlyForecasts.loadHourly(ctx, m, false).get(10, TimeUnit.SECONDS);
        String live = this.<List<HourlyForecast>>next("hourly").get(0).iconPhrase;
        File f = cache(m.getKey() + "_hourly.json");
        // Every IconPhrase value in the saved JSON becomes "Cached", so any delivery with that
        // phrase came from the file.
        String marked = FileHelper.readFile(f.getPath()).replaceAll("\"IconPhrase\":\"[^\"]*\"", "\"IconPhrase\":\"Cached\"");
        // fresh file: reused, no request (the file keeps its mark)
        assertEquals(Arrays.asList("Cached"), loadHourlyOverCache(m, marked, 0, 1000));
        // The mark surviving shows the file was not rewritten. At 1 s the file counts as fresh,
        // while the 2-minute age in the next case counts as stale, so the freshness limit lies
        // between the two. Each loadHourlyOverCache call writes the marked file again before
        // loading.
        assertTrue(FileHelper.readFile(f.getPath()).contains("Cached"));
        // stale file: shown first, then the network answer replaces it
        assertEquals(Arrays.asList("Cached", live), loadHourlyOverCache(m, marked, 0, 120_000));
        // The network answer overwrote the stale file, which shows the live result is also saved.
        assertFalse(FileHelper.readFile(f.getPath()).contains("Cached"));
        // cacheMode 1: any file, however old
        assertEquals(Arrays.asList("Cached"), loadHourlyOverCache(m, marked, 1, 86_400_000));
        // cacheMode 2: the cache is skipped
        assertEquals(Arrays.asList(live), loadHourlyOverCache(m, marked, 2, 1000));
    }

    @Test
    public void hourlyDetailsAndDailyLists() throws Exception {
        LocationModel m = place("c", 2, 48.85, 2.35);
        HourlyForecasts.refreshHourly(ctx, m, true);
        List<WeatherDetail> hours = next("details");
        // 72 entries, i.e. three days of hours.
        assertEquals(72, hours.size());
        assertFalse(hours.get(0).description.isEmpty());
        assertFalse(hours.get(0).windDirection.isEmpty());
        DailyForecasts.loadDaily(ctx, m).get(10, TimeUnit.SECONDS);
        List<DailyForecast> days = next("daily");
        assertEquals(10, days.size());
        assertEquals("Europe/Paris", days.get(0).timeZone);
        // The first daily entry must be today's date in Paris, not in the JVM's zone.
        assertEquals(LocalDate.now(ZoneId.of("Europe/Paris")),
                Instant.ofEpochSecond(days.get(0).epochDateTime).atZone(ZoneId.of("Europe/Paris")).toLocalDate());
        DailyForecasts.refreshDaily(ctx, m, true);
        List<DailyForecastModel> all = next("dailyAll");
        // The full daily models run to 15 days, with index 14 the last one.
        assertEquals(15, all.size());
        assertTrue(all.get(0).sunRise < all.get(0).sunSet);
        assertFalse(all.get(14).moonPhase.isEmpty());
        assertTrue(cache(m.getKey() + "_daily.json").exists());
    }

    @Test
    public void oneDaysHoursFollowThePlacesLocalDate() throws Exception {
        LocationModel m = place("d", 1, 35.6, 139.6);
        ZoneId tokyo = ZoneId.of("Asia/Tokyo");
        LocalDate tomorrow = LocalDate.now(tokyo).plusDays(1);
        // Noon of tomorrow in Tokyo is the reference time. Each returned hour must fall on that
        // Tokyo date, so the day is cut at Tokyo midnight.
        long noon = tomorrow.atTime(12, 0).atZone(tokyo).toEpochSecond();
        HourlyForecasts.fetchHourlyByDays(ctx, m, noon, 1, null);
        List<WeatherDetail> hours = next("details");
        assertEquals(24, hours.size());
        for (WeatherDetail h : hours) {
            assertEquals(tomorrow, Instant.ofEpochSecond(h.epochDateTime).atZone(tokyo).toLocalDate());
        }
    }

    @Test
    public void pastHoursStopAtLocalMidnightOldestFirst() throws Exception {
        LocationModel m = place("e", 1, 35.6, 139.6);
        ZoneId tokyo = ZoneId.of("Asia/Tokyo");
        long midnight = LocalDate.now(tokyo).atStartOfDay(tokyo).toEpochSecond();
        // The start of the current hour in epoch seconds; Tokyo's offset is whole hours, so this
        // lines up with Tokyo midnight.
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        HourlyForecasts.fetchHistoryHourly(ctx, m);
        List<WeatherDetail> past = next("history");
        // Midnight up to the current hour inclusive, capped at 24: at 09:40 Tokyo time, (9 × 3600)
        // / 3600 + 1 = 10 entries.
        assertEquals(Math.min(24, (hour - midnight) / 3600 + 1), past.size());
        assertTrue(past.get(0).epochDateTime >= midnight);
        for (int i = 1; i < past.size(); i++) {
            // Entries are exactly an hour apart and oldest first, ending at the current hour.
            assertEquals(3600, past.get(i).epochDateTime - past.get(i - 1).epochDateTime);
        }
        assertEquals(hour, past.get(past.size() - 1).epochDateTime);
    }

    @Test
    public void addressResolverNamesThePlace() throws Exception {
        // The stand-in's addresses ("City, Region, Country", or "City, Country" when the region
        // is the city's name) are never five characters or fewer, so only the normal path is
        // reachable here.
        LocationModel m = new LocationModel();
        m.setName("old");
        m.setLatitude(35.6);
        m.setLongitude(139.6);
        // The resolver reports the same model back with its address filled in.
        AddressResolver.resolveAddress(ctx, m, l -> record("address", l, null));
        assertEquals("Tokyo, Japan", this.<LocationModel>next("address").address);
    }
}
