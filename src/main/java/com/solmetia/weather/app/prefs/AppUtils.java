package com.solmetia.weather.app.prefs;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens, the widgets, the notification and the service.
 */
public class AppUtils {

    /**
     * Returns false when there is no connectivity service or no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The clock pattern of the is_24h_format preference, e.g. "14:05" or "2:05 PM". */
    public static String getTimePattern() {
        return AppPreferences.getInstance().getBoolean(AppPreferences.IS_24H_FORMAT, false) ? "HH:mm" : "h:mm a";
    }

    /** Adds the immutability flag that API 23+ offers and API 31+ requires. */
    public static int getPendingIntentFlags(int flags) {
        // The flag does not exist below API 23, so the flags pass through unchanged there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * A linear scan. It returns false for an empty array.
     */
    public static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * The background image for a weather icon code (0 and unknown codes: the default image).
     */
    public static int getWallpaperResource(int weatherIcon) {
        switch (weatherIcon) {
            case 1: case 2: case 3: case 4: case 5: case 30:
                return R.drawable.bg_sunny;
            case 6: case 7: case 8: case 11: case 32:
                return R.drawable.bg_cloudy;
            case 12: case 13: case 14: case 18: case 26: case 39: case 40:
                return R.drawable.bg_rain;
            case 15: case 16: case 17: case 41: case 42:
                return R.drawable.bg_storm;
            case 19: case 20: case 21: case 22: case 23: case 24: case 25: case 29: case 31: case 43: case 44:
                return R.drawable.bg_snow;
            case 33: case 34: case 35: case 36: case 37: case 38:
                return R.drawable.bg_night;
            default:
                return R.drawable.bg_default;
        }
    }

    /** The town at a position, from the device's geocoder; null when it has none. */
    public static String getCityName(Context context, double latitude, double longitude) {
        try {
            // getFromLocation blocks on I/O, so call this off the main thread. It throws
            // IllegalArgumentException for latitudes or longitudes out of range, and that ends up
            // as null.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Falls back to the sub-admin area when there is no locality. Both may be null.
                return address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The saved locations of location_list.json (written by ManagerLocationFragment), as pager
     * pages: page 0 is the device location, so the first saved one is page 1.
     */
    public static List<LocationModel> loadLocations(Context context) {
        List<LocationModel> locations = new ArrayList<>();
        File file = new File(context.getFilesDir(), "location_list.json");
        if (!file.exists()) {
            return locations;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. If the stream ends early, only the bytes
            // actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            // Malformed JSON, or an entry that is not an object, stops the parse; the locations
            // added so far are still returned.
            JSONArray array = new JSONArray(new String(data, 0, read, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Missing keys give null, not "". The position is i + 1 because page 0 is the
                // device location.
                LocationModel model = new LocationModel(object.optString("location_key", null),
                        object.optString("location_address", null), null, i + 1);
                model.setId(object.optString("location_listener_key", null));
                locations.add(model);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    /** The saved home model (home_location_model), as written by toLocationJson. */
    public static LocationModel parseLocationModel(String text) throws JSONException {
        // Throws for text that is not a JSON object. Missing fields come back as null or 0, and so
        // do cacheMode, locationState and the elevations, because toLocationJson never writes
        // them.
        JSONObject object = new JSONObject(text);
        LocationModel model = new LocationModel(object.optString("key", null),
                object.optString("address", null), object.optString("type", null), object.optInt("position", 0));
        model.setId(object.optString("id", null));
        model.setLatitude(object.optDouble("latitude", 0));
        model.setLongitude(object.optDouble("longitude", 0));
        model.cityName = object.optString("cityName", null);
        model.region = object.optString("region", null);
        model.country = object.optString("country", null);
        model.timeZone = object.optString("timeZone", null);
        model.timeZoneId = object.optString("timeZoneId", null);
        return model;
    }

    /**
     * Must write every key parseLocationModel reads, under the same names. A field left out here
     * is lost on the round trip.
     */
    public static String toLocationJson(LocationModel model) throws JSONException {
        JSONObject object = new JSONObject();
        // A null value removes the key from the object, so parseLocationModel reads it back as
        // null.
        object.put("key", model.getKey());
        object.put("address", model.address);
        object.put("type", model.getType());
        object.put("position", model.getPosition());
        object.put("id", model.getId());
        // A NaN or infinite coordinate makes put throw JSONException.
        object.put("latitude", model.getLatitude());
        object.put("longitude", model.getLongitude());
        object.put("cityName", model.cityName);
        object.put("region", model.region);
        object.put("country", model.country);
        object.put("timeZone", model.timeZone);
        object.put("timeZoneId", model.timeZoneId);
        return object.toString();
    }
}
