/*
 * Runs the main weather screen: on first run it shows a unit setup fragment and later the main
 * fragment, then finds the device's own position and hands it on for weather loading. Location
 * falls through a chain. First comes a home model saved under a minute ago, then a fused-provider
 * fix after a settings check, then the framework network provider when that check fails for other
 * reasons, and last a lookup by IP address. Each result lands in the shared homeLocation, which
 * goes to MainFragment when it is showing or to WeatherService as an intent otherwise. Other
 * classes drive refreshes through the static messageHandler, and the service is bound from onStart
 * to onStop.
 */
package com.solmetia.weather.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;


import com.bsoft.core.AdManager;
import com.bsoft.core.AdManager2;
import com.bsoft.core.AdsHelper;
import com.bsoft.core.DialogHelper;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.solmetia.weather.app.prefs.AppLogger;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.services.WeatherService;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.lang.ref.WeakReference;

import app.weather.util.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the setup fragment's Next callback so that finishing unit setup continues into the
 * same initContent path a returning user gets from onCreate.
 */
public class MainActivity extends AppCompatActivity implements SetupUnitValueFragment.OnNextListener {
    private static final String TAG = "WeatherApp";

    /**
     * The fused request asks for fixes every 10 s and no faster than every 5 s, but the callback
     * stops updates after its first result, so normally one fix is used per request.
     */
    private static final long LOCATION_INTERVAL_MS = 10000;
    private static final long FASTEST_INTERVAL_MS = 5000;

    /**
     * Result codes routed by onActivityResult: location settings screen, Wi-Fi settings screen,
     * location settings resolution dialog, and the permission dialog opened through DialogHelper.
     */
    private static final int REQUEST_CODE_GPS = 100;
    private static final int REQUEST_CODE_WIFI = 101;
    private static final int REQUEST_CODE_RESOLUTION = 102;
    private static final int REQUEST_CODE_PERMISSION = 103;

    /**
     * Message codes handled by messageHandler; posting them is how other classes trigger a refresh
     * or report a failed lookup.
     */
    public static final int MSG_REFRESH_LOCATION = 122;
    public static final int MSG_SKIP_NEXT_LOADING = 123;
    public static final int MSG_LOCATION_FAILED = 124;

    /**
     * Null until initContent runs and set back to null in onDestroy, so anything posting to it
     * must check for null first.
     */
    public static Handler messageHandler;
    /**
     * True only between onStart and onStop of this activity.
     */
    public static boolean isActivityVisible;

    /**
     * The framework manager answers the provider-enabled checks and serves the network-provider
     * fallback in requestLocationUpdates.
     */
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Only registered by initContent, so it stays null while the setup fragment is showing;
     * onDestroy relies on that null check.
     */
    private BroadcastReceiver timeTickReceiver;

    /**
     * The fused-provider objects are all built once in initLocationServices and reused for every
     * request.
     */
    private FusedLocationProviderClient locationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;

    /**
     * Set when the binder connects; isServiceBound also gates whether fused location results are
     * applied at all.
     */
    private WeatherService weatherService;
    private boolean isServiceBound = false;

    private View backgroundView;
    private View loadingView;
    private ImageView wallpaperView;

    private AdManager2 adManager;

    private AppPreferences appPrefs;


    /**
     * The single model for the device's own position, with id "home" and index 0. Fixes change it
     * in place, while a cached restore in refreshLocation replaces the object, so later fixes then
     * change the restored one.
     */
    private LocationModel homeLocation;

    /**
     * The cast to WeatherService.LocalBinder holds only for a binder returned by the service in
     * this process.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            WeatherService.LocalBinder binder = (WeatherService.LocalBinder) service;
            weatherService = binder.getService();
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }
    };

    /**
     * One-shot flag set by MSG_SKIP_NEXT_LOADING; whichever of showLoading or showNetworkDialog
     * runs next consumes it and skips only that one display.
     */
    private boolean skipNextLoading = false;

    /**
     * Set when an IP lookup starts and cleared when a device fix is requested, so
     * MSG_LOCATION_FAILED can tell whether the IP fallback was already the last attempt.
     */
    private boolean isLocatingFromIp = false;

    /**
     * Downloads the IP lookup on a background thread and applies it on the main thread; the weak
     * reference keeps a pending download from holding a destroyed activity.
     */
    private static class LocationFromIpTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<MainActivity> activityRef;

        LocationFromIpTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The downloaded body, whatever it is, goes unchanged to applyIpLocation, which
            // handles null and empty strings itself.
            return FileHelper.download("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MainActivity activity = activityRef.get();
            // If the activity is gone the result is dropped without touching any view.
            if (activity != null) {
                activity.applyIpLocation(result);
            }
        }
    }


    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * With no network it returns without showing loading or starting the task.
     */
    private void fetchLocationFromIp() {
        if (AppUtils.isNetworkAvailable(MainActivity.this)) {
            AppLogger.logDebug(TAG, "getLocationFromIp");
            showLoading();
            isLocatingFromIp = true;
            // The thread-pool executor lets this download run alongside other AsyncTasks instead
            // of queuing behind them on the serial default.
            new LocationFromIpTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks network before providers, and unlike refreshLocation it skips the cached model and
     * the permission check; both callers have already confirmed the permission.
     */
    private void startLocationFlow() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (isLocationProviderEnabled()) {
                requestLocationUpdates();
            } else {
                showEnableGpsDialog();
            }
        } else {
            showNetworkDialog();
        }
    }


    /**
     * Reached from onCreate when setup is done, or from onNextClicked after setup. It shows
     * MainFragment, starts locating according to the permission state, and then registers the
     * minute receiver and the message handler.
     */
    @SuppressLint("HandlerLeak")
    private void initContent() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_main, new MainFragment())
                .commit();
        // Passing true lets refreshLocation offer the enable-GPS dialog when both providers are
        // off.
        if (hasFineLocationPermission()) {
            refreshLocation(true);
        } else {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new BasePermissionListener() {
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            super.onPermissionDenied(response);
                            // A denied permission leaves IP lookup as the only source, which needs
                            // network, so without network the user is sent to the network dialog
                            // instead.
                            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                                fetchLocationFromIp();
                            } else {
                                showNetworkDialog();
                            }
                        }

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            super.onPermissionGranted(response);
                            refreshLocation(true);
                        }
                    }).check();
        }

        // Redraws the visible weather page once a minute; ACTION_TIME_TICK reaches only receivers
        // registered at run time, which is why this one is not declared statically.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refreshCurrentFragment();
                }
            }
        };

        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // The no-argument Handler binds to the looper of the calling thread, the main thread here,
        // so its cases may touch views and fragments directly.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_LOCATION:
                        refreshLocation(false);
                        break;
                    // The flag is set before refreshing so that the refresh's own loading view or
                    // network dialog is suppressed once.
                    case MSG_SKIP_NEXT_LOADING:
                        skipNextLoading = true;
                        refreshLocation(false);
                        break;
                    case MSG_LOCATION_FAILED:
                        AppLogger.logDebug(TAG, "find location key failed");

                        // If a provider is on and the last attempt was not by IP, the IP lookup is
                        // tried next. If the providers are off or the IP lookup already ran, the
                        // spinner and pull-to-refresh stop and the no-data dialog appears.
                        if (isLocationProviderEnabled() && !isLocatingFromIp) {
                            fetchLocationFromIp();
                        } else {
                            hideLoading();
                            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                            if (fragment instanceof MainFragment) {
                                MainFragment mainFragment = (MainFragment) fragment;
                                WeatherFragment curFragment = mainFragment.getCurrentFragment();
                                if (curFragment != null) {
                                    curFragment.setRefreshing(false);
                                }
                            }
                            showNoDataDialog();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Must run before anything calls refreshLocation, isLocationProviderEnabled or onDestroy,
     * since they all use the objects built here; onCreate calls it ahead of initContent for that
     * reason.
     */
    @SuppressLint("RestrictedApi")
    private void initLocationServices() {
        homeLocation = new LocationModel();
        homeLocation.setIndex(0);
        homeLocation.setId("home");

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (location != null) {
                    AppLogger.logDebug(TAG, "onLocationChanged");
                    // Distance is measured against the old coordinates, so this check has to come
                    // before they are overwritten.
                    if (isFarFromHome(location.getLatitude(), location.getLongitude())) {
                        homeLocation.locationState = 2;
                    }
                    homeLocation.setLatitude(location.getLatitude());
                    homeLocation.setLongitude(location.getLongitude());
                    String city = AppUtils.getCityName(getApplicationContext(), homeLocation.getLatitude(), homeLocation.getLongitude());
                    // An empty geocoder result keeps the previous city name rather than blanking
                    // it.
                    if (!TextUtils.isEmpty(city)) {
                        homeLocation.cityName = city;
                    }
                    updateHomeWeather();
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                AppLogger.logWarn(TAG, "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                AppLogger.logWarn(TAG, "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                AppLogger.logWarn(TAG, "onProviderDisabled");
                // A provider switched off mid-request leaves the IP lookup as the remaining
                // source.
                fetchLocationFromIp();
            }
        };

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        // Single-shot fused callback: the fix is applied only while the service is bound, and
        // updates are removed in either case.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                AppLogger.logDebug(TAG, "onLocationResult");
                if (isServiceBound) {
                    lastLocation = locationResult.getLastLocation();
                    // For example, a stored home 30 km from the new fix gives a distance over 20
                    // 000 m, so locationState becomes 2 before the coordinates move.
                    if (isFarFromHome(lastLocation.getLatitude(), lastLocation.getLongitude())) {
                        homeLocation.locationState = 2;
                    }
                    homeLocation.setLatitude(lastLocation.getLatitude());
                    homeLocation.setLongitude(lastLocation.getLongitude());
                    String city = AppUtils.getCityName(getApplicationContext(), homeLocation.getLatitude(), homeLocation.getLongitude());
                    if (!TextUtils.isEmpty(city)) {
                        homeLocation.cityName = city;
                    }
                    updateHomeWeather();
                }
                stopLocationUpdates();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // When the fused provider reports no location available it falls back to IP and
                // stops waiting for fixes.
                if (!locationAvailability.isLocationAvailable()) {
                    AppLogger.logDebug(TAG, "onLocationAvailability");
                    fetchLocationFromIp();
                    stopLocationUpdates();
                }
            }
        };

        locationRequest = new LocationRequest();
        locationRequest.setInterval(LOCATION_INTERVAL_MS);
        locationRequest.setFastestInterval(FASTEST_INTERVAL_MS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The settings request wraps the same request object, so checkLocationSettings checks
        // exactly what requestLocationUpdates will later ask for.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }


    /**
     * With network a dialog explains that no data was found; without network only a short toast
     * names the cause.
     */
    private void showNoDataDialog() {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.title_no_data)
                    .setMessage(R.string.msg_no_data)
                    .setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the fused callback; the completion listener is empty and scoped to this activity.
     */
    public void stopLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(MainActivity.this, task -> {
                });
    }

    /**
     * Does nothing until the service has connected at least once.
     */
    public void refreshWeatherService() {
        if (weatherService != null) {
            weatherService.refresh();
        }
    }

    /**
     * Only a model with locationState 0 renews the timestamp. A restored model has state 1 and a
     * fix more than 20 km from the old coordinates has state 2, so neither extends the 60-second
     * reuse window in refreshLocation.
     */
    public void updateHomeWeather() {
        AppLogger.logWarn(TAG, "updateHomeWeather");
        if (homeLocation.locationState == 0) {
            appPrefs.putLong("last_time_get_home_location", System.currentTimeMillis());
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        // With MainFragment showing the model goes straight to it; otherwise WeatherService gets
        // it in an intent with action_weather_home.
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).setCurrentLocation(homeLocation);
        } else {
            Intent intent = new Intent(this, WeatherService.class);
            intent.putExtra("LocationModel", homeLocation);
            intent.setAction("action_weather_home");
            startService(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The settings screen returns no useful result code, so the providers are checked
            // again on return.
            case REQUEST_CODE_GPS:
                if (isLocationProviderEnabled()) {
                    requestLocationUpdates();
                } else {
                    fetchLocationFromIp();
                }
                break;
            // Returning from Wi-Fi settings restarts the whole refresh, including the offer to
            // enable GPS.
            case REQUEST_CODE_WIFI:
                if (AppUtils.isNetworkAvailable(this)) {
                    refreshLocation(true);
                } else {
                    Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            // The resolution dialog does report a result: accepted settings restart the refresh
            // without the GPS prompt, and any other result falls back to IP.
            case REQUEST_CODE_RESOLUTION:
                if (resultCode == Activity.RESULT_OK) {
                    refreshLocation(false);
                } else {
                    fetchLocationFromIp();
                }
                break;
            // Re-checks the permission itself, since the user may or may not have granted it on
            // the settings screen.
            case REQUEST_CODE_PERMISSION:
                if (hasFineLocationPermission()) {
                    startLocationFlow();
                } else {
                    fetchLocationFromIp();
                }
                break;
        }
    }


    /**
     * Back is handled in order by a BaseFragment's own navigation, then by leaving from the setup
     * screen, then by closing an open drawer in MainFragment; only then does the ad manager get
     * the press.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).navigateBack();
            return;
        } else if (fragment instanceof SetupUnitValueFragment) {
            finish();
            return;
        } else if (fragment instanceof MainFragment) {
            if (((MainFragment) fragment).closeDrawer()) {
                return;
            }
        }
        // Finishing is left to the ad manager, which received this::finish in onCreate; the ad
        // cache is cleared only when showBackAd returns true.
        if (adManager.showBackAd()) {
            clearCache();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Preferences are read before the ad setup and background, which both depend on them.
        appPrefs = AppPreferences.getInstance();

        // The native back-press ad loads only when needed and is not retried after a failure.
        adManager = new AdManager2.Builder(this,
                getString(R.string.ad_native_advanced_id),
                this::finish)
                .setPreload(false)
                .setRetryOnFail(false)
                .build();

        AdsHelper.initialize(this, getString(R.string.admob_full_id));

        backgroundView = findViewById(R.id.main_background);
        loadingView = findViewById(R.id.layout_loading);
        wallpaperView = findViewById(R.id.iv_wallpaper);

        // Code 0 (no weather yet) loads the default wallpaper. The hide_background preference may
        // still replace it with a plain colour.
        applyBackground(0);

        // Location objects exist before either branch, since initContent starts locating right
        // away.
        initLocationServices();
        // On first run the unit setup comes first; its Next button calls onNextClicked.
        if (appPrefs.getBoolean("setup_unit_value", true)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_main, SetupUnitValueFragment.newInstance(this))
                    .commit();
        } else {
            initContent();
        }
    }






    /**
     * Undoes what initContent and initLocationServices set up, and also releases the wallpaper
     * bitmap and both ad helpers.
     */
    @Override
    protected void onDestroy() {
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
        messageHandler = null;
        // Location requests still waiting for a fix end with the screen.
        locationClient.removeLocationUpdates(locationCallback);
        // The framework listener is removed as well, since the network-provider fallback may still
        // be waiting for its one fix.
        locationManager.removeUpdates(locationListener);
        wallpaperView.setImageBitmap(null);
        AdsHelper.destroy();
        AdManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starting the service as well as binding it keeps it running after onStop unbinds.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;

        Intent intent = new Intent(this, WeatherService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbinds only if a connection actually arrived, so a bind still pending at onStop is not
        // unbound.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
        isActivityVisible = false;
    }


    /**
     * Public entry for a fresh device fix. A denied permission opens a dialog whose settings path
     * reports back under REQUEST_CODE_PERMISSION, while its other button falls back to IP lookup.
     */
    public void checkLocationPermission() {
        if (hasFineLocationPermission()) {
            startLocationFlow();
        } else {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new BasePermissionListener() {
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            super.onPermissionDenied(response);
                            DialogHelper.showPermissionDialog(MainActivity.this, REQUEST_CODE_PERMISSION, (dialog, which) -> fetchLocationFromIp());
                        }

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            super.onPermissionGranted(response);
                            startLocationFlow();
                        }
                    }).check();
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Either the GPS or the network provider being on counts as enabled.
     */
    public boolean isLocationProviderEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Not cancelable, so the user must either open location settings, which returns under
     * REQUEST_CODE_GPS, or accept the IP fallback.
     */
    public void showEnableGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(R.string.msg_enable_gps)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        REQUEST_CODE_GPS))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> fetchLocationFromIp());
        builder.create().show();
    }

    /**
     * A pending skipNextLoading flag swallows this dialog once, the same way it swallows one
     * loading view.
     */
    public void showNetworkDialog() {
        if (skipNextLoading) {
            skipNextLoading = false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.network_not_found);
            builder.setMessage(R.string.msg_network_not_found)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),
                            REQUEST_CODE_WIFI))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> fetchLocationFromIp());
            builder.create().show();
        }
    }

    public void clearCache() {
        AdsHelper.clearCache();
    }

    public void showLoading() {
        if (skipNextLoading) {
            skipNextLoading = false;
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the IP flag, shows loading, then asks the settings client whether the request can be
     * met before asking for fixes.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        isLocatingFromIp = false;
        showLoading();
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, response -> {
                    AppLogger.logDebug(TAG, "location setting success");
                    // Looper.myLooper() is the main looper here, since the success listener runs
                    // on the activity's thread.
                    locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                })
                .addOnFailureListener(this, e -> {
                    // The failure is assumed to be an ApiException so its status code can choose
                    // the next step.
                    int statusCode = ((ApiException) e).getStatusCode();
                    AppLogger.logDebug(TAG, "location setting fail " + statusCode);
                    switch (statusCode) {
                        // The user is shown the system dialog to change settings, and the answer
                        // comes back under REQUEST_CODE_RESOLUTION; if it cannot be started, IP
                        // lookup runs.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(MainActivity.this, REQUEST_CODE_RESOLUTION);
                            } catch (IntentSender.SendIntentException | ClassCastException ex) {
                                fetchLocationFromIp();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            fetchLocationFromIp();
                            break;
                        default:
                            // Any other status tries the framework network provider with a 2000 ms
                            // minimum interval and no minimum distance, and the listener removes
                            // itself after the first fix.
                            isLocatingFromIp = false;
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2 * 1000, 0, locationListener);
                    }
                });
    }

    public void resumeWeatherService() {
        if (weatherService != null)
            weatherService.setPaused(false);
    }

    /**
     * For example, a home model saved 30 s ago with a location key is reused at once, with only
     * the network or GPS warnings shown. One saved 90 s ago, or one without a key, goes on to a
     * live lookup.
     */
    public void refreshLocation(boolean promptEnableGps) {
        // Resets the state first so that a live fix started below counts as fresh and renews the
        // saved timestamp.
        homeLocation.locationState = 0;

        // use last home location if it is saved within 60's
        if (System.currentTimeMillis() - appPrefs.getLong("last_time_get_home_location", 0) < 60 * 1000) {
            String location = appPrefs.getString("home_location_model", null);
            if (!TextUtils.isEmpty(location)) {
                try {
                    // Replaces the object, so homeLocation from here on is the parsed one, with
                    // state 1 set on it.
                    homeLocation = AppUtils.parseLocationModel(location);
                    homeLocation.locationState = 1;
                    if (!TextUtils.isEmpty(homeLocation.getLocationKey())) {
                        updateHomeWeather();
                        if (weatherService != null) {
                            weatherService.reload();
                        }
                        if (!AppUtils.isNetworkAvailable(this)) {
                            showNetworkDialog();
                        } else if (hasFineLocationPermission() && !isLocationProviderEnabled() && promptEnableGps) {
                            showEnableGpsDialog();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Live path: with network and permission, an enabled provider gets a device fix; with
        // providers off the caller's flag chooses between the GPS prompt and IP lookup. Missing
        // permission goes straight to IP, and no network shows the network dialog.
        if (AppUtils.isNetworkAvailable(this)) {
            if (hasFineLocationPermission()) {
                if (isLocationProviderEnabled()) {
                    requestLocationUpdates();
                } else {
                    if (promptEnableGps) {
                        showEnableGpsDialog();
                    } else {
                        fetchLocationFromIp();
                    }
                }
            } else {
                fetchLocationFromIp();
            }
        } else {
            showNetworkDialog();
        }
    }

    /**
     * Unlike applyBackground this ignores the hide_background preference and always resets the
     * status bar to the primary colour when showing.
     */
    public void setBackgroundVisible(boolean visible) {
        if (visible) {
            wallpaperView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        } else {
            wallpaperView.setVisibility(View.INVISIBLE);
        }
    }

    public void applyBackground(int weatherIcon) {
        // A negative code keeps the current image and only reapplies the visibility and colour
        // settings.
        if (weatherIcon >= 0) {
            wallpaperView.setImageResource(AppUtils.getWallpaperResource(weatherIcon));
        }
        if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
            wallpaperView.setVisibility(View.INVISIBLE);
            // The fixed colour is the default used when no background colour has been saved.
            int backgroundColor = AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e"));
            backgroundView.setBackgroundColor(backgroundColor);

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
            // MainFragment is told to recolour too, since it shows its own background over this
            // view.
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).applyBackgroundColor();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(backgroundColor);
            }
        } else {
            wallpaperView.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Location.distanceTo returns metres, so the 20 km threshold is 20 000. A missing home model
     * always counts as far.
     */
    private boolean isFarFromHome(double lat, double lng) {
        if (homeLocation == null) {
            return true;
        }
        Location startPoint = new Location("point A");
        startPoint.setLatitude(lat);
        startPoint.setLongitude(lng);

        Location endPoint = new Location("point B");
        endPoint.setLatitude(homeLocation.getLatitude());
        endPoint.setLongitude(homeLocation.getLongitude());
        float distance = startPoint.distanceTo(endPoint);
        AppLogger.logWarn(TAG, distance + "m");

        return distance > 20 * 1000; // far if distance is greater than 20km
    }

    /**
     * Reads the lat, lon, city and country fields of the IP lookup JSON into homeLocation and
     * saves the bare city separately under cur_city_name; on success it leaves the loading view
     * for later code to hide.
     */
    private void applyIpLocation(String result) {
        // A null result changes nothing, and an empty result only hides the loading view. A
        // malformed or incomplete JSON body is logged, hides the loading view and leaves
        // homeLocation as it was.
        if (result != null) {
            if (TextUtils.isEmpty(result)) {
                hideLoading();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    homeLocation.setLatitude(jsonObject.getDouble("lat"));
                    homeLocation.setLongitude(jsonObject.getDouble("lon"));
                    // The display name joins the city and country fields with a comma, for example
                    // "Hanoi, Vietnam".
                    homeLocation.cityName = jsonObject.getString("city") + ", " + jsonObject.getString("country");
                    updateHomeWeather();
                    appPrefs.putString("cur_city_name", jsonObject.getString("city"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        }
    }

    /**
     * Runs once setup is done; the setup fragment is replaced by MainFragment inside initContent.
     */
    @Override
    public void onNextClicked() {
        initContent();
    }

}
