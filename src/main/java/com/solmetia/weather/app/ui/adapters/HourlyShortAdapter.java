/*
 * Fills compact hourly forecast rows with a time, a weather icon, a temperature and whichever of
 * the rain and snow chances is higher. Times use the device's time zone until setTimeZoneId
 * replaces it. The time pattern is read from AppUtils on each bind, so a changed format shows the
 * next time a row is bound. The list is kept by reference, so the row count follows the caller's
 * list.
 */
package com.solmetia.weather.app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.bstech.weatherlib.models.HourlyForecast;
import com.solmetia.weather.app.prefs.AppUtils;
import com.solmetia.weather.app.prefs.TemperatureFormat;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.util.List;
import java.util.TimeZone;

public class HourlyShortAdapter extends RecyclerView.Adapter<HourlyShortAdapter.ViewHolder> {

    private Context context;
    private List<HourlyForecast> items;
    /**
     * Defaults to the device zone at construction.
     */
    private String timeZoneId;

    public HourlyShortAdapter(Context context, List<HourlyForecast> items) {
        this.context = context;
        this.items = items;
        this.timeZoneId = TimeZone.getDefault().getID();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Out-of-range positions are skipped, which leaves the holder's previous contents in
        // place.
        if (position >= 0 && position < items.size()) {
            HourlyForecast item = items.get(position);
            String timePattern = AppUtils.getTimePattern();
            holder.textTime.setText(FileHelper.formatTime(timeZoneId, item.epochDateTime, timePattern));
            holder.iconWeather.setImageResource(FileHelper.getIconResource(context, item.weatherIcon, false));
            holder.textTemperature.setText(TemperatureFormat.formatTemperature(item.temperature) + context.getString(R.string._do));
            // Ties go to rain: rain 40 and snow 40 show the rain icon and "40%", while rain 10 and
            // snow 30 show the snow icon and "30%".
            if (item.rainProbability >= item.snowProbability) {
                holder.ivChance.setImageResource(R.drawable.ic_chance_of_rain);
                holder.textChance.setText(item.rainProbability + "%");
            } else {
                holder.ivChance.setImageResource(R.drawable.ic_chance_of_snow);
                holder.textChance.setText(item.snowProbability + "%");
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_short, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * No notify call is made here, so rows already on screen keep their old times until they are
     * bound again.
     */
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }


    /**
     * The fields are filled by ButterKnife in the constructor from the row layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.text_temperature)
        TextView textTemperature;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.iv_chance)
        ImageView ivChance;
        @BindView(R.id.text_chance)
        TextView textChance;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
