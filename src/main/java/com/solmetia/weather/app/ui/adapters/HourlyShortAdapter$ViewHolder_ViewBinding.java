/*
 * Connects the five view fields of a short hourly row holder to views in its layout, and clears
 * them again. The constructor finds each view by id under the root and casts it to its field's
 * type, throwing if one is missing or of another type. Unbind drops the holder reference and nulls
 * the fields, and a second call throws.
 */
package com.solmetia.weather.app.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weatherteam.rainy.forecast.radar.widgets.R;

public class HourlyShortAdapter$ViewHolder_ViewBinding implements Unbinder {
    private HourlyShortAdapter.ViewHolder target;

    @UiThread
    public HourlyShortAdapter$ViewHolder_ViewBinding(HourlyShortAdapter.ViewHolder target, View source) {
        this.target = target;

        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.ivChance = Utils.findRequiredViewAsType(source, R.id.iv_chance, "field 'ivChance'", ImageView.class);
        target.textChance = Utils.findRequiredViewAsType(source, R.id.text_chance, "field 'textChance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HourlyShortAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind fails the null check above, while the
        // local copy still reaches the holder.
        this.target = null;

        target.textTime = null;
        target.textTemperature = null;
        target.iconWeather = null;
        target.ivChance = null;
        target.textChance = null;
    }
}
