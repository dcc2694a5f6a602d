/*
 * Turns a location into a readable address on the background executor. resolveAddress fetches a
 * geocoding response built from the model, and parseAddress copies the first result's formatted
 * address into that same model. AddressCallback is then told on the executor thread; it is not
 * called when the response is short or the parse fails.
 */
package app.weather.fetch;

import android.content.Context;

import com.bstech.weatherlib.models.LocationModel;

import app.weather.res.StringRes;
import app.weather.executor.ExecutorHolder;
import app.weather.util.FileHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressResolver {

    /**
     * Reads results[0].formatted_address, so an empty results array throws and yields false. The
     * name is replaced only when the address is longer than five characters, yet true is still
     * returned, so the callback also fires with the old name.
     */
    private static boolean parseAddress(String data, LocationModel model){
        try {
            JSONObject object = new JSONObject(data);
            JSONObject resultObj = object.getJSONArray("results").getJSONObject(0);
            String formattedAddress = resultObj.getString("formatted_address");

            if (formattedAddress != null && formattedAddress.length() > 5){
                model.setName(formattedAddress);
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void resolveAddress(final Context context, final LocationModel model, final AddressCallback listener){
         ExecutorHolder.getInstance().getExecutor().submit(new Runnable() {
             @Override
             public void run() {
                 String response = FileHelper.fetchUrl(context.getString(StringRes.translated_location_google, model.toString()));

                     if (response != null && response.length() > 1){
                         if (parseAddress(response, model) && listener != null){
                             listener.onAddressResolved(model);
                         }
                     }
             }
         });
    }

    public interface AddressCallback{
        void onAddressResolved(LocationModel location);
    }

}
