/*
 * Shows four fixed notification icon choices with a check mark on the selected one. The selection
 * starts from the stored "notification_position" preference, defaulting to 0, and changes only
 * through setSelectedPosition, which redraws every row. A tap only reports its position to the
 * listener; the check moves only when setSelectedPosition is called.
 */
package com.solmetia.weather.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solmetia.weather.app.prefs.AppPreferences;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationIconAdapter extends RecyclerView.Adapter<NotificationIconAdapter.IconViewHolder> {
    private Context context;
    private IconSelectListener listener;
    private List<Integer> icons;
    /**
     * Compared against each bound position; a value outside 0 to 3 leaves every row unchecked.
     */
    private int selectedPosition;

    public NotificationIconAdapter(Context context, IconSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.icons = new ArrayList<>();
        this.icons.add(R.drawable.notification_1);
        this.icons.add(R.drawable.notification_2);
        this.icons.add(R.drawable.notification_3);
        this.icons.add(R.drawable.notification_4);
        this.selectedPosition = AppPreferences.getInstance().getInt("notification_position", 0);
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what the adapter shows.
     */
    public List<Integer> getIcons() {
        return icons;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Redraws all rows, since both the old and the new checked rows must change.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        // Loads by drawable resource id through Glide, tied to the adapter's context.
        Glide.with(context)
                .load(icons.get(position))
                .into(holder.iconView);

        // Both branches set the visibility, so a recycled holder doesn't keep another row's check
        // mark.
        if (selectedPosition == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIconSelected(holder.getAdapterPosition());
            }
        });
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new IconViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    public interface IconSelectListener {
        void onIconSelected(int position);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private View checkView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image_view);
            checkView = itemView.findViewById(R.id.iv_check);
        }
    }
}
