/*
 * Links a location row holder's text view and delete button to its layout by id, failing at once
 * if either is missing, and unbind clears both fields. The button is found as a plain View, so any
 * view type can serve as the delete control. A second unbind throws.
 */
package com.solmetia.weather.app.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weatherteam.rainy.forecast.radar.widgets.R;

public class LocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LocationAdapter.ViewHolder target;

    @UiThread
    public LocationAdapter$ViewHolder_ViewBinding(LocationAdapter.ViewHolder target, View source) {
        this.target = target;

        target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
        target.btnDelete = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textLocation = null;
        target.btnDelete = null;
    }
}
