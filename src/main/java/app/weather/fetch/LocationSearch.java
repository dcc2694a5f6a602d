/*
 * Runs two variants of autocomplete location search on the background executor. They differ only
 * in the URL resource and in whether the device language is sent. Both pass the raw query and an
 * en flag through parseSearchResults to the listener, so a result list can be matched to the
 * request that produced it.
 */
package app.weather.fetch;

import android.content.Context;
import android.net.Uri;

import com.bstech.weatherlib.models.LocationModel;

import app.weather.res.StringRes;
import app.weather.listener.ListenerRegistry;
import app.weather.executor.ExecutorHolder;
import app.weather.util.FileHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Autocomplete location search; results go to the search listener held by ListenerRegistry, not to
 * a callback argument.
 */
public class LocationSearch {

    public static void searchLocationsEn(final Context context, final String query){
        // The query is percent-encoded as UTF-8 (spaces as %20), so reserved characters and
        // accented letters stay inside the q parameter.
        final String querySafe = Uri.encode(query);
        // The encoding happens before submission, so the task captures only the finished string.
        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                String response = FileHelper.fetchUrl(context.getString(StringRes.url_autocomplete_search_by_en, querySafe, "YOUR_API_KEY"));

                if (response != null && response.length() > 1){
                    // The listener gets the unencoded query exactly as the caller passed it, not
                    // querySafe.
                    parseSearchResults(response, query, true);
                }
            }
        });
    }


    public static void searchLocations(final Context context, final String query){
        final String querySafe = Uri.encode(query);
        ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Unlike searchLocationsEn, the device language is added as a third format
                // argument.
                String response = FileHelper.fetchUrl(context.getString(StringRes.url_autocomplete_search, querySafe, "YOUR_API_KEY", FileHelper.getLanguage(context)));

                if (response != null && response.length() > 1){
                    parseSearchResults(response, query, false);
                }
            }
        });
    }


    /**
     * Each result becomes a LocationModel with only its key and an address of the form name,
     * country, for example "Paris, France". An empty array still reaches the listener as an empty
     * list. Only JSONException is caught, so any other exception thrown here ends the executor
     * task.
     */
    private static boolean parseSearchResults(String response, String query, boolean en){
        try {
            List<LocationModel> list = new ArrayList<LocationModel>();

            JSONArray jsonArray = new JSONArray(response);

            for (int i=0; i<jsonArray.length(); i++){
                JSONObject jObject = jsonArray.getJSONObject(i);

                LocationModel location = new LocationModel();
                location.setKey(jObject.getString("Key"));
                location.address = jObject.getString("LocalizedName") + ", " + jObject.getJSONObject("Country").getString("LocalizedName");
                list.add(location);
            }

            LocationSearchCallback listener = ListenerRegistry.getInstance().getSearchListener();
            if (listener != null)
                listener.onSearchResults(list, query, en);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    public interface LocationSearchCallback{
        void onSearchResults(List<LocationModel> data, String query, boolean en);
    }

}
