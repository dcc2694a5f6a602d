/*
 * Shows a grid of color swatches read from the listColors integer array resource and reports the
 * tapped color to a listener. Each bound row sizes its views from the current screen width and
 * tints the swatch image with the color at its position. The row count equals the array length.
 */
package com.solmetia.weather.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weatherteam.rainy.forecast.radar.widgets.R;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    /**
     * Must be an Activity, since binding casts it to one to read the display size.
     */
    private Context context;
    private int[] colors;
    private ColorSelectListener listener;

    public ColorPickerAdapter(Context context, ColorSelectListener listener) {
        this.context = context;
        this.listener = listener;
        colors = context.getResources().getIntArray(R.array.listColors);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Sizes come from the screen width: on a display 1080 pixels wide the swatch becomes 216
        // by 216 and its container 270 by 270, so about four containers fit across.
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x / 5;
        holder.colorView.getLayoutParams().width = width;
        holder.colorView.getLayoutParams().height = width;
        holder.container.getLayoutParams().width = size.x / 4;
        holder.container.getLayoutParams().height = size.x / 4;
        // A color filter tints the layout's image instead of replacing it, so the drawable's shape
        // is kept.
        holder.colorView.setColorFilter(colors[position]);
        holder.container.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, so the
                // color matches the row's current place after items shift.
                listener.onColorSelected(colors[holder.getAdapterPosition()]);
            }
        });
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorView;
        View container;

        ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_color);
            container = itemView.findViewById(R.id.item_color);
        }
    }
}
