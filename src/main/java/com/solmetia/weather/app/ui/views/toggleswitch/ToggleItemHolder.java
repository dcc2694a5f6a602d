/*
 * Wraps one inflated toggle item view and looks up its text view and separator view once, so
 * callers can reach them without repeated lookups. It can inflate a fresh item from a context, or
 * wrap a view that already exists, and it toggles the separator's visibility.
 */
package com.solmetia.weather.app.ui.views.toggleswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weatherteam.rainy.forecast.radar.widgets.R;

public class ToggleItemHolder {
    private View rootView;
    private TextView textView;
    private View separatorView;

    public ToggleItemHolder(Context context) {
        // Inflates with no parent, so the caller must add the returned root view to a container
        // itself.
        this(LayoutInflater.from(context).inflate(R.layout.item_widget_toggle_switch, null));
    }

    public ToggleItemHolder(View rootView) {
        this.rootView = rootView;
        textView = rootView.findViewById(R.id.text_view);
        separatorView = rootView.findViewById(R.id.separator);
    }

    public View getSeparatorView() {
        return separatorView;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getRootView() {
        return rootView;
    }

    public void hideSeparator() {
        // INVISIBLE keeps the separator's space in the layout, so items do not shift width when
        // the selection moves.
        getSeparatorView().setVisibility(View.INVISIBLE);
    }

    public void showSeparator() {
        getSeparatorView().setVisibility(View.VISIBLE);
    }
}
