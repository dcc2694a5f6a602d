/*
 * Drives the app through its first start inside Robolectric and prints what it finds instead of
 * asserting on it. The start method launches through AppHost and waits for MainActivity. It clicks
 * the first-run Next button if it is showing, then keeps giving a location fix until the
 * temperature text is filled. Finally it prints the screen's texts and each posted notification,
 * and writes a screenshot. The main method runs that single test through JUnitCore so the class
 * can be started as a program.
 */
package com.solmetia.weather.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.solmetia.weather.app.ui.MainActivity;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host as a user would: the launcher activity, the splash handing over, Next on
 * the first-run unit setup, the location permission granted (-Ddeny=true denies it) and a network
 * fix at -Dlat/-Dlon; then prints what the screen shows and writes a screenshot.
 * Not a test (surefire skips it): mvn -q test-compile exec:exec@start-app
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Coordinates come from system properties; a value that does not parse as a double makes
        // parseDouble throw, so the run fails before the app starts.
        double lat = Double.parseDouble(System.getProperty("lat", "48.8566"));
        double lon = Double.parseDouble(System.getProperty("lon", "2.3522"));
        // Boolean.getBoolean is true only when the property deny is set to true, so the host gets
        // true unless -Ddeny=true is given.
        AppHost host = new AppHost(!Boolean.getBoolean("deny"));
        Activity splash = host.launch();
        host.run(() -> host.current() instanceof MainActivity, 15000);
        Activity main = host.current();
        View next = main.findViewById(R.id.btn_next);
        if (next != null && next.isShown()) {
            next.performClick();
        }
        host.run(() -> {
            // locate is called on every check of the condition, not once, so the fix is offered
            // again for as long as the temperature text stays empty.
            host.locate(lat, lon);
            View temp = main.findViewById(R.id.text_temperature);
            return temp instanceof android.widget.TextView && ((android.widget.TextView) temp).length() > 0;
        }, 20000);
        // The condition is never true, so this call only ends at its 1500 ms limit, giving the app
        // time to settle before the screen is read.
        host.run(() -> false, 1500);
        System.out.println("Started " + splash.getClass().getName() + ", now on " + main.getClass().getName());
        System.out.println("On screen: " + AppHost.texts(main.getWindow().getDecorView()));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // A notification built from RemoteViews is inflated against the activity to read its
            // texts; one with neither content view falls back to its title extra.
            android.widget.RemoteViews views = n.contentView != null ? n.contentView : n.bigContentView;
            System.out.println("Notification: " + (views == null ? n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    : AppHost.texts(views.apply(main, null))));
        }
        File png = new File(System.getProperty("screenshot", "target/screen.png")).getAbsoluteFile();
        AppHost.screenshot(main.getWindow().getDecorView(), png);
        System.out.println("Screenshot: " + png);
    }

    public static void main(String[] args) {
        // Exit status is 0 only when the test passed; each failure's trace is printed to standard
        // error first.
        Result r = new JUnitCore().run(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
