/*
 * Lets the user choose the main screen background: a preset swatch from a grid, a color from a
 * wheel dialog, or a return to the image background. Each choice writes the shared
 * "hide_background" flag to AppPreferences, and a color choice also writes "background_color". It
 * then asks the hosting MainActivity to refresh its background, pops this fragment, and calls the
 * listener given to newInstance. The view reads the same flag when it is built, so the picker
 * screen itself shows the saved color while one is active.
 */
package com.solmetia.weather.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solmetia.weather.app.prefs.AppLogger;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.ui.adapters.ColorPickerAdapter;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class ColorPickerFragment extends BaseFragment {

    public interface OnBackgroundChangedListener {
        void onDone();
    }

    /**
     * Set only by newInstance and called with no null check after every choice, so it must be
     * non-null.
     */
    private OnBackgroundChangedListener listener;

    public static ColorPickerFragment newInstance(OnBackgroundChangedListener listener) {
        ColorPickerFragment frag = new ColorPickerFragment();
        frag.listener = listener;
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_color, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View mainBackground = view.findViewById(R.id.main_background);
        // When the flag is true, the layout's own background is replaced by the saved color, or by
        // #18465e when none was stored. When the flag is false, the layout is left as it is.
        if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
            mainBackground.setBackgroundColor(AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e")));
        }
        RecyclerView rvColor = view.findViewById(R.id.rv_color);
        rvColor.setLayoutManager(new GridLayoutManager(requireActivity(), 4));
        // Four swatches per row. A tap stores the flag and the color before applyBackground(-1)
        // runs, then pops the fragment and notifies the listener, in that order.
        rvColor.setAdapter(new ColorPickerAdapter(requireActivity(), color -> {
            AppPreferences.getInstance().putBoolean("hide_background", true);
            AppPreferences.getInstance().putInt("background_color", color);
            ((MainActivity) requireActivity()).applyBackground(-1);
            navigateBack();
            listener.onDone();
        }));
        // Clears the flag but leaves background_color stored, and asks the activity to show its
        // background image again.
        view.findViewById(R.id.btn_use_image).setOnClickListener(view1 -> {
            AppPreferences.getInstance().putBoolean("hide_background", false);
            ((MainActivity) requireActivity()).setBackgroundVisible(true);
            navigateBack();
            listener.onDone();
        });
        // The wheel starts at the same default color. Colors picked while the dialog is open are
        // only logged; only OK saves anything, and Cancel just closes the dialog.
        view.findViewById(R.id.btn_create_new).setOnClickListener(view1 -> ColorPickerDialogBuilder
                .with(requireActivity())
                .setTitle(R.string.select_color)
                .initialColor(Color.parseColor("#18465e"))
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .lightnessSliderOnly()
                .density(12)
                .setOnColorSelectedListener(selectedColor -> AppLogger.log("onColorSelected: 0x" + Integer.toHexString(selectedColor)))
                .setPositiveButton(getString(android.R.string.ok), (dialog, selectedColor, allColors) -> {
                    // Round-trips the int through a hex string: an opaque 0xFF18465E becomes
                    // "#ff18465e", which parseColor reads back as the same ARGB value.
                    String hexColor = "#" + Integer.toHexString(selectedColor);
                    AppPreferences.getInstance().putBoolean("hide_background", true);
                    AppPreferences.getInstance().putInt("background_color", Color.parseColor(hexColor));
                    ((MainActivity) requireActivity()).applyBackground(-1);
                    navigateBack();
                    listener.onDone();
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .build()
                .show());
    }
}
