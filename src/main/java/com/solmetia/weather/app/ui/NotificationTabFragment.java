/*
 * Shows the notification icon choices in a two-column grid and opens a bottom sheet that previews
 * an icon when it is tapped. Pressing apply in the sheet turns the notification on and saves the
 * chosen index to AppPreferences. It then sends an "action_start_notification" start intent to
 * WeatherService and highlights the icon in the grid.
 */
package com.solmetia.weather.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.services.WeatherService;
import com.solmetia.weather.app.ui.adapters.NotificationIconAdapter;
import com.weatherteam.rainy.forecast.radar.widgets.R;

public class NotificationTabFragment extends Fragment implements NotificationIconAdapter.IconSelectListener {

    /**
     * Index of the most recently tapped icon; the apply handler reads this field when it is
     * pressed.
     */
    private int position;
    private NotificationIconAdapter adapter;

    @Override
    public void onIconSelected(final int position) {
        this.position = position;
        final BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        // Inflated with a null parent because the bottom sheet becomes its container through
        // setContentView.
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_apply_notification, null);
        ImageView imageView = view.findViewById(R.id.image_view);
        // The icon list holds drawable resource ids.
        Glide.with(requireActivity()).load(adapter.getIcons().get(position)).into(imageView);
        view.findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are written before the service is started. The grid highlight
                // changes only once apply is pressed, not when the sheet opens.
                AppPreferences.getInstance().putBoolean("enable_notification", true);
                AppPreferences.getInstance().putInt("notification_position", NotificationTabFragment.this.position);
                Intent intent = new Intent(requireContext(), WeatherService.class);
                intent.setAction("action_start_notification");
                requireContext().startService(intent);
                adapter.setSelectedPosition(NotificationTabFragment.this.position);
                // Runs on roughly every other apply
                if (System.currentTimeMillis() % 2 == 0) {
                    ((MainActivity) requireActivity()).clearCache();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any tap, since onIconSelected reads the icon list from this adapter. The
        // fragment reuses the widget list layout and its rv_widgets grid.
        adapter = new NotificationIconAdapter(requireActivity(), this);
        RecyclerView rvWidget = view.findViewById(R.id.rv_widgets);
        rvWidget.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        rvWidget.setAdapter(adapter);
    }
}
