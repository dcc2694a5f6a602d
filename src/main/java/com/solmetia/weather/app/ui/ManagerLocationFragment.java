/*
 * Shows the saved places in a list and lets the user add one through SearchLocationFragment or
 * delete one after confirming. After each change it writes the list back to location_list.json in
 * the app's files directory. Its list holds only the saved places, without the home entry that
 * MainFragment puts at pager index 0. So each index passed to LocationChangeListener for a saved
 * place is the list index plus one, and the home row maps to page 0. The listener is set only
 * through newInstance, and each call on it is skipped when it is null.
 */
package com.solmetia.weather.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.weather.util.FileHelper;

import com.bsoft.core.AdHelper;
import com.bstech.weatherlib.models.LocationModel;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.ui.adapters.LocationAdapter;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerLocationFragment extends BaseFragment implements LocationAdapter.LocationActionListener,
        SearchLocationFragment.LocationSelectListener {
    @BindView(R.id.text_cur_location)
    TextView textCurLocation;
    @BindView(R.id.rv_location)
    RecyclerView rvLocation;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set only by newInstance and not stored in the arguments. It is checked for null before each
     * use.
     */
    private LocationChangeListener listener;
    private LocationAdapter adapter;
    private List<LocationModel> locations;
    /**
     * Becomes true once a row has been selected. After that, delete dialogs are still built but no
     * longer shown.
     */
    private boolean dialogDismissed = false;
    /**
     * The most recently built delete dialog, kept so onSelectClick can dismiss it if it is still
     * open.
     */
    private AlertDialog deleteDialog;

    public static ManagerLocationFragment newInstance(LocationChangeListener listener) {
        ManagerLocationFragment fragment = new ManagerLocationFragment();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * The custom color is applied only when the hide_background preference is set. Otherwise the
     * wallpaper keeps whatever the layout gives it.
     */
    private void setupViews(View rootView) {
        if (AppPreferences.getInstance().getBoolean("hide_background", false)) {
            int color = AppPreferences.getInstance().getInt("background_color", Color.parseColor("#18465e"));
            ivWallpaper.setBackgroundColor(color);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> navigateBack());
        FrameLayout fragmentBanner = rootView.findViewById(R.id.fl_ad_banner);
        AdHelper.create(requireActivity(), fragmentBanner).setAdUnitId(
                getString(R.string.admob_banner_id)).load();
        // A separate list loaded from storage, not the one MainFragment shows. The two are kept in
        // step through the listener calls.
        locations = AppUtils.loadLocations(getContext());
        adapter = new LocationAdapter(locations, this, false);
        rvLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLocation.setAdapter(adapter);
        textCurLocation.setText(AppPreferences.getInstance().getString("cur_location_name", ""));
    }

    /**
     * Writes key, address and listener key for each place, in list order. The new array replaces
     * the file's previous contents, because FileWriter without append truncates.
     */
    private void saveLocations() {
        JSONArray jsonArray = new JSONArray();
        for (LocationModel item : locations) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("location_key", item.getKey());
                jsonObject.put("location_address", item.address);
                jsonObject.put("location_listener_key", item.getListenerKey());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        File file = new File(requireContext().getFilesDir(), "location_list.json");
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(jsonArray.toString());
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onDeleteClick(int pos) {
        // The deletion itself runs only when the user confirms. pos is the row index at the time
        // of the click.
        deleteDialog = new AlertDialog.Builder(requireActivity(),
                R.style.AppCompatAlertDialog)
                .setTitle(R.string.delete_location)
                .setMessage(R.string.msg_delete_location)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // The index is checked again when the user confirms, and an index outside the
                    // list makes the confirmation do nothing.
                    if (pos >= 0 && pos < locations.size()) {
                        LocationModel item = locations.get(pos);
                        // The row is removed from the list before the adapter is notified, so the
                        // RecyclerView sees the smaller count.
                        locations.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        // Removes the current, hourly and daily files cached for this place's key.
                        deleteLocationFile(item.getKey() + "_current.json");
                        deleteLocationFile(item.getKey() + "_hourly.json");
                        deleteLocationFile(item.getKey() + "_daily.json");
                        if (listener != null) {
                            // Row 0 is pager page 1, because the home entry occupies page 0 in
                            // MainFragment.
                            listener.onLocationRemoved(item, pos + 1);
                        }
                        // Saved after the listener call, so storage reflects the deletion even
                        // when there is no listener.
                        saveLocations();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (!dialogDismissed) {
            deleteDialog.show();
        }


    }

    @Override
    public void onSelectClick(int pos) {
        if (listener != null) {
            listener.selectPage(pos + 1);
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        dialogDismissed = true;
        navigateBack();
    }

    @OnClick(R.id.ll_add_location)
    void onAddLocation() {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main, SearchLocationFragment.newInstance(this))
                .addToBackStack(null).commit();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_location, container, false);
        ButterKnife.bind(this, view);
        setupViews(view);
        return view;
    }

    @OnClick(R.id.text_cur_location)
    void onHomeClick() {
        if (listener != null) {
            listener.selectPage(0);
        }
        navigateBack();
    }

    /**
     * A missing file is skipped, and the result of delete is ignored.
     */
    private void deleteLocationFile(String name) {
        File file = new File(
                FileHelper.getDataDir(requireContext()), name);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onLocationSelected(LocationModel item) {
        if (listener != null) {
            for (LocationModel locationModel : locations) {
                if (item.getKey().equals(locationModel.getKey())) {
                    return;
                }
            }
            locations.add(item);
            // The new row is at the last index, one less than the new size.
            adapter.notifyItemInserted(locations.size() - 1);
            // With two saved places, the new one sits at list index 2 and the size becomes 3. 3 is
            // its pager index, once the home page at 0 is counted.
            item.setPosition(this.locations.size());
            listener.onLocationAdded(item);
        }
        // Runs whenever no duplicate was found, including when no listener is set and nothing was
        // added.
        saveLocations();
    }

    /**
     * Implemented by MainFragment. Every page and pos value is a pager index, where 0 is the home
     * page.
     */
    interface LocationChangeListener {

        void onLocationAdded(LocationModel data);

        void selectPage(int page);

        void onLocationRemoved(LocationModel data, int pos);
    }
}
