/*
 * Dialog that lets the user step an hour of the day up or down and reports the chosen hour through
 * a listener. It starts from the "warning_time_of_day" preference and keeps the value in one
 * Calendar shared by the button handlers. The label is redrawn after each step.
 */
package com.solmetia.weather.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solmetia.weather.app.prefs.AppPreferences;
import com.weatherteam.rainy.forecast.radar.widgets.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialogFragment extends DialogFragment {

    interface OnTimeSelectedListener {
        void onTimeSelected(int hourOfDay);
    }

    private OnTimeSelectedListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_time, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        final TextView txtTime = view.findViewById(R.id.txt_time);
        final Calendar calendar = Calendar.getInstance();
        // Only the hour is set, defaulting to 7 when nothing is saved. Minutes stay at the current
        // time, but the format below always prints ":00".
        calendar.set(Calendar.HOUR_OF_DAY, AppPreferences.getInstance().getInt("warning_time_of_day", 7));
        // Hour-only 12-hour pattern with a literal ":00", so hour 19 shows as "7:00 PM" in an
        // English locale.
        final SimpleDateFormat formatter = new SimpleDateFormat("h':00' a", Locale.getDefault());
        txtTime.setText(formatter.format(calendar.getTime()));
        view.findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding one hour at 23 moves to 0 of the next day, shown as "12:00 AM".
                // HOUR_OF_DAY then reads 0, so the reported value always stays within 0 to 23.
                calendar.add(Calendar.HOUR, 1);
                txtTime.setText(formatter.format(calendar.getTime()));
            }
        });
        view.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.add(Calendar.HOUR, -1);
                txtTime.setText(formatter.format(calendar.getTime()));
            }
        });
        view.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the hour is passed on and nothing is saved here. With no listener, the
                // dialog just closes.
                if (listener != null) listener.onTimeSelected(calendar.get(Calendar.HOUR_OF_DAY));
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return builder.create();
    }

    public static TimePickerDialogFragment newInstance(OnTimeSelectedListener listener) {
        TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
        timePicker.listener = listener;
        return timePicker;
    }
}
