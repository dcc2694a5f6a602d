package com.solmetia.weather.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weatherteam.rainy.forecast.radar.widgets.R;

/**
 * Content of PremiumActivity: what premium offers. It sells nothing and sets no preference.
 */
public class PremiumFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here: the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_premium, container, false);
    }
}
