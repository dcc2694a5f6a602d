/*
 * A RecyclerView adapter for compact daily rows, each showing the weekday, the min–max
 * temperature, a weather icon, and whichever of rain or snow probability is larger. Clicks are
 * sent to an optional listener together with the row's current adapter position. The time zone
 * starts as the device default and can be replaced through setTimeZoneId, which affects only rows
 * bound afterwards.
 */
package com.solmetia.weather.app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.util.FileHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bstech.weatherlib.models.DailyForecast;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DailyShortAdapter extends RecyclerView.Adapter<DailyShortAdapter.ViewHolder> {

    private Context context;
    private List<DailyForecast> items;
    /**
     * May stay null; the click handler checks it at click time.
     */
    private OnItemClickListener listener;
    private String timeZoneId;
    private int itemWidth = 0;
    private ArrayList<PointF> points = new ArrayList<>();

    public DailyShortAdapter(Context context, List<DailyForecast> items) {
        this.context = context;
        this.items = items;
        // The device's default zone ID, used until setTimeZoneId replaces it.
        timeZoneId = TimeZone.getDefault().getID();
    }

    private String getSpacedString(int res) {
        return context.getString(res) + " ";
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Out-of-range positions leave the holder untouched.
        if (position >= 0 && position < items.size()) {
            DailyForecast item = items.get(position);
            // "EEEE" formats the full weekday name in timeZoneId.
            holder.textDate.setText(FileHelper.formatTime(timeZoneId, item.epochDateTime, "EEEE"));
            // Unlike the detail adapter, " ~ " is added after the trailing space of
            // getSpacedString, so two spaces come before the tilde: min + _do + "  ~ " + max + _do
            // + " ".
            holder.textTemp.setText(TemperatureFormat.formatTemperature(item.minTemperature) + getSpacedString(R.string._do) + " ~ " + TemperatureFormat.formatTemperature(item.maxTemperature) +
                    getSpacedString(R.string._do));

            holder.iconWeather.setImageResource(FileHelper.getWeatherIconRes(context, item.weatherIcon, false));

            // Ties go to rain; for example, rain 30 and snow 30 show the rain icon with "30%".
            if (item.rainProbability >= item.snowProbability) {
                holder.ivChance.setImageResource(R.drawable.ic_chance_of_rain);
                holder.textChance.setText(item.rainProbability + "%");
            } else {
                holder.ivChance.setImageResource(R.drawable.ic_chance_of_snow);
                holder.textChance.setText(item.snowProbability + "%");
            }

            // The listener is read when the click happens, so a listener set after binding still
            // receives clicks. getAdapterPosition gives the row's current position, which is
            // RecyclerView.NO_POSITION if the item has been removed.
            holder.itemView.setOnClickListener(view -> {
                OnItemClickListener currentListener = listener;
                if (currentListener != null)
                    currentListener.onItemClick(holder.getAdapterPosition());
            });

            // The row width is set to itemWidth only when points has at least one entry; otherwise
            // the layout's own width is kept.
            if (points.size() <= 0) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_short, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Existing rows are not refreshed here; the new zone appears as rows are bound again.
     */
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * Receives the adapter position of a clicked row, which may be NO_POSITION.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.iv_chance)
        ImageView ivChance;
        @BindView(R.id.text_chance)
        TextView textChance;
        @BindView(R.id.text_temperature)
        TextView textTemp;

        public ViewHolder(View view) {
            super(view);
            // Fills the five @BindView fields from the inflated row through the generated binding.
            ButterKnife.bind(this, view);
        }
    }
}
