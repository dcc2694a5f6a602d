/*
 * Lists saved locations by address and reports row taps and delete taps to a listener by adapter
 * position. The constructor keeps the caller's list by reference, so the caller's later changes
 * show after a notify call. When hideDelete is set, no row shows the delete control.
 */
package com.solmetia.weather.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bstech.weatherlib.models.LocationModel;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    private List<LocationModel> locations;
    /**
     * Called without a null check, so it must be set before any row is tapped.
     */
    private LocationActionListener listener;
    private boolean hideDelete;

    public LocationAdapter(List<LocationModel> locations, LocationActionListener listener, boolean hideDelete) {
        this.locations = locations;
        this.listener = listener;
        this.hideDelete = hideDelete;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocationModel item = locations.get(position);
        String address = item.address;
        // A null address shows no text, not the one this holder showed before.
        holder.textLocation.setText(address != null ? address : "");

        // The button is only ever hidden, never shown again; since the flag is fixed for the
        // adapter's life, every recycled holder gets the same state.
        if (hideDelete) {
            holder.btnDelete.setVisibility(View.GONE);
        }

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the row's current place after
                // inserts or removals.
                listener.onDeleteClick(holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectClick(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_location)
        TextView textLocation;
        @BindView(R.id.btn_delete)
        View btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Positions refer to the list passed to the adapter.
     */
    public interface LocationActionListener {

        void onDeleteClick(int position);

        void onSelectClick(int position);
    }
}
