package com.solmetia.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.services.WeatherService;

import app.weather.listener.ListenerRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import weatherserver.WeatherServer;

/**
 * The host's part of running the app under Robolectric, as Android and the user would do it:
 * the weather server stand-in behind the JVM's http proxy, the launcher activity, the activities,
 * service starts and bindings that the app asks for, the device's location fix, and the user
 * cancelling Google Play services' error dialog (the device has no Play services).
 */
public final class AppHost {
    /**
     * Shared by every AppHost in the JVM and created lazily by server(), so the server and the
     * proxy settings outlive single tests.
     */
    private static WeatherServer server;

    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    public final List<Activity> activities = new ArrayList<>();
    public ServiceController<WeatherService> service;
    /**
     * Permission requests already answered, so a request that an activity still reports as its
     * last one gets only one result.
     */
    private final java.util.Set<Object> answered = new java.util.HashSet<>();
    /**
     * Uptime of the last ACTION_TIME_TICK; run() sends the next one once the looper clock has
     * moved 60 s past it.
     */
    private long lastTick = android.os.SystemClock.uptimeMillis();

    /** Starts the stand-in once per JVM and points the http proxy settings at it. */
    public static WeatherServer server() {
        // Port 0 lets the server take any free port. The JVM's http proxy properties then route
        // the app's plain http requests to it.
        if (server == null) {
            server = WeatherServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /**
     * grantLocation decides whether ACCESS_FINE_LOCATION is granted; deliver() answers the app's
     * permission requests from that state.
     */
    public AppHost(boolean grantLocation) throws Exception {
        server();
        // A new test runs in a new application: singletons of the previous one are dropped
        for (Class<?> c : new Class<?>[] {AppPreferences.class, ListenerRegistry.class}) {
            // Each listed class must have a static field named "instance"; otherwise
            // getDeclaredField throws and no host is built.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        if (grantLocation) {
            shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Robolectric does not start the manifest's providers (the lifecycle-process initializer)
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo p : providers) {
                // Each provider class named in the manifest must be on the test classpath, or
                // Class.forName throws.
                Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
            }
        }
        // The service exists before anyone binds it, so bindService hands its binder over
        service = Robolectric.buildService(WeatherService.class).create();
        // Every bindService for WeatherService gets this binder, so bound clients and started
        // commands reach the same instance.
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class),
                service.get().onBind(new Intent(app, WeatherService.class)));
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // locate() reports fixes through this provider, so it has to be enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        // With no launcher activity in the manifest the intent is null and start() fails.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * setup() runs the activity through create, start and resume. The intent must name a component
     * whose class is on the classpath.
     */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            activities.add(c.get());
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        // Searches newest first. Returns null when none was started or every recorded activity is
        // finishing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return null;
    }

    /**
     * Lets time pass (main looper and the clock advance) for up to timeoutMs, doing what Android
     * would do meanwhile, until cond holds.
     */
    public boolean run(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // The timeout is wall-clock time. Each round moves the looper clock 100 ms on and also
        // sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Android's minute tick
            if (android.os.SystemClock.uptimeMillis() - lastTick >= 60_000) {
                lastTick = android.os.SystemClock.uptimeMillis();
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            }
            deliver();
            // cond is checked after delivery, so it sees activities and services started in this
            // round.
            if (cond.getAsBoolean()) return true;
            // Returns false instead of throwing; each caller decides whether a timeout matters.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }

    /** Activities and service starts that the app asked for; a Play services dialog cancelled. */
    public void deliver() {
        Intent i;
        // Intents with no component or for another package are drained and never started.
        while ((i = shadowApp.getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
                start(i);
            }
        }
        // The user answers a permission request: granted only if the host granted it
        for (Activity a : new ArrayList<>(activities)) {
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (r != null && answered.add(r)) {
                int[] results = new int[r.requestedPermissions.length];
                for (int k = 0; k < results.length; k++) {
                    // Each result is the application's own grant state, as set in the constructor.
                    results[k] = app.checkSelfPermission(r.requestedPermissions[k]);
                }
                a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            }
        }
        while ((i = shadowApp.getNextStartedService()) != null) {
            // Starts of any other service are drained and ignored.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WeatherService.class.getName())) {
                // Android hands the service a copy of the intent, not the sender's objects
                android.os.Parcel p = android.os.Parcel.obtain();
                i.writeToParcel(p, 0);
                p.setDataPosition(0);
                // Every start uses flags 0 and start id 1, always on the one service created in
                // the constructor.
                service.withIntent(Intent.CREATOR.createFromParcel(p)).startCommand(0, 1);
                p.recycle();
            }
        }
        // The user cancels Google Play services' error dialog (the device has no Play services)
        for (Activity a : activities) {
            // Finishing activities and those without a fragment manager are skipped.
            if (!(a instanceof androidx.fragment.app.FragmentActivity) || a.isFinishing()) continue;
            androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentActivity) a)
                    .getSupportFragmentManager().findFragmentByTag("GooglePlayServicesErrorDialog");
            if (f instanceof androidx.fragment.app.DialogFragment) {
                Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) d.cancel();
            }
        }
    }

    /** The device's network provider reports a fix. */
    public void locate(double lat, double lon) {
        Location loc = new Location(LocationManager.NETWORK_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        // The fix is 20 m accurate and stamped with the current wall-clock time.
        loc.setAccuracy(20);
        loc.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(loc);
    }

    /** Texts of the visible views under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false for a hidden ancestor too, so a hidden subtree contributes nothing.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Views with null or empty text are left out.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static void screenshot(View root, File png) throws IOException {
        // The root must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
