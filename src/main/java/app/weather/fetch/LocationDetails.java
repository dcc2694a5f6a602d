/*
 * Looks up a location's details on the background executor. fetchLocationDetails requests a
 * geoposition search built from the model, and parseLocationDetails writes the key, name, region,
 * country, elevation and time zone into that same model. LocationDetailsCallback then reports
 * either the updated model or onNotFound, on the executor thread.
 */
package app.weather.fetch;

import android.content.Context;
import android.text.TextUtils;

import com.bstech.weatherlib.models.LocationModel;

import app.weather.res.StringRes;
import app.weather.executor.ExecutorHolder;
import app.weather.util.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDetails {

    private static boolean parseLocationDetails(String data, LocationModel model){
        try {
            JSONObject object = new JSONObject(data);
            String locationKey = object.getString("Key");

            String name = object.getString("LocalizedName");
            // Each of name, region and country falls back to its English form when the localized
            // one is a single character or empty. The fallback is used as it is, even if it is
            // also short.
            if(name != null && name.length() <= 1)
                name = object.getString("EnglishName");

            String region = object.getJSONObject("Region").getString("LocalizedName");
            if(region != null && region.length() <= 1)
                region = object.getJSONObject("Region").getString("EnglishName");

            String country = object.getJSONObject("Country").getString("LocalizedName");
            if(country != null && country.length() <= 1)
                country = object.getJSONObject("Country").getString("EnglishName");

            JSONObject elevation = object.getJSONObject("GeoPosition").getJSONObject("Elevation");
            JSONObject metric = elevation.getJSONObject("Metric");
            JSONObject imperial = elevation.getJSONObject("Imperial");

            // Both metric and imperial elevation are stored, each with the unit string from the
            // response, so no conversion happens here.
            model.elevationMetric = metric.getDouble("Value");
            model.elevationMetricUnit = metric.getString("Unit");
            model.elevationImperial = imperial.getDouble("Value");
            model.elevationImperialUnit = imperial.getString("Unit");

            model.region = region;
            model.country = country;
            // Fields are written one by one, so a response without a TimeZone object throws after
            // key, name, region, country and elevation have already changed, yet still yields
            // false and onNotFound.
            model.setKey(locationKey);
            model.setName(name);

            model.timeZone = object.getJSONObject("TimeZone").getString("Name");

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void fetchLocationDetails(final Context context, final LocationModel model, final LocationDetailsCallback listener){
        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String response = FileHelper.fetchUrl(context.getString(StringRes.geo_position_search, "YOUR_API_KEY", model.toString(), FileHelper.getLanguage(context)));

                // TextUtils.isEmpty also covers a null response. Anything shorter than two
                // characters, like a parse failure, reports onNotFound, so every path past the
                // fetch calls one of the two callback methods when a listener is given.
                if (!TextUtils.isEmpty(response) && response.length() > 1){
                    if (parseLocationDetails(response, model)){
                        if (listener != null)
                            listener.onLocationDetails(model);
                    } else {
                        if (listener != null)
                            listener.onNotFound();
                    }
                } else {
                    if (listener != null)
                        listener.onNotFound();
                }
            }
        });
    }

    public interface LocationDetailsCallback{
        void onLocationDetails(LocationModel location);
        void onNotFound();
    }
}
