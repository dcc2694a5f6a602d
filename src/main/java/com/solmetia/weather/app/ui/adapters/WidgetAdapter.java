package com.solmetia.weather.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weatherteam.rainy.forecast.radar.widgets.R;

/**
 * The widget list: the seven widgets in WidgetListFragment.widgetClasses order, then the other
 * app as the last item. A tap reports the position.
 */
public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {

    private final String[] names;
    private final OnWidgetClickListener listener;

    public WidgetAdapter(Context context, OnWidgetClickListener listener) {
        // Item count and order come from this array. It must list the seven widgets in
        // WidgetListFragment.widgetClasses order, then the other app.
        this.names = context.getResources().getStringArray(R.array.widget_names);
        this.listener = listener;
    }

    @NonNull
    @Override
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget, parent, false);
        return new WidgetViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
        holder.textView.setText(names[position]);
        // Reads the position at tap time because the holder may have moved since binding. It is -1
        // (NO_POSITION) once the item is removed.
        holder.itemView.setOnClickListener(v -> listener.onWidgetSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public interface OnWidgetClickListener {
        void onWidgetSelected(int position);
    }

    static class WidgetViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        WidgetViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }
}
