// Stand-in for the colour picker library's com.flask.colorpicker.ColorPickerView (not served here):
// a plain picker built in code instead of a drawn wheel. It shows the chosen colour, a grid of
// `density` hues at full saturation and, when asked for, a lightness slider.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPickerView extends LinearLayout {
    private static final int SWATCHES_PER_ROW = 6;

    private final float[] hsv = new float[3];
    private final View preview;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int initialColor, int density, boolean lightnessSlider) {
        super(context);
        setOrientation(VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, 0);
        Color.colorToHSV(initialColor, hsv);

        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout row = null;
        for (int i = 0; i < density; i++) {
            if (i % SWATCHES_PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            float hue = 360f * i / density;
            View swatch = new View(context);
            swatch.setBackgroundColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
            swatch.setOnClickListener(v -> {
                hsv[0] = hue;
                // Saturation is always set to 1 here, so a swatch only picks a fully saturated hue
                // whose lightness the slider then changes, whereas the library's wheel also offers
                // paler colours toward its centre.
                hsv[1] = 1f;
                if (hsv[2] == 0f) hsv[2] = 1f;
                onColorChanged();
            });
            LayoutParams params = new LayoutParams(0, dp(40), 1f);
            params.setMargins(dp(4), dp(8), dp(4), 0);
            row.addView(swatch, params);
        }

        if (lightnessSlider) {
            SeekBar slider = new SeekBar(context);
            slider.setMax(100);
            slider.setProgress(Math.round(hsv[2] * 100));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        hsv[2] = progress / 100f;
                        onColorChanged();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, dp(16), 0, 0);
            addView(slider, params);
        }
        preview.setBackgroundColor(getSelectedColor());
    }

    public int getSelectedColor() {
        return Color.HSVToColor(hsv);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private void onColorChanged() {
        int color = getSelectedColor();
        preview.setBackgroundColor(color);
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Only FLOWER is defined here and nothing reads it, whereas the library also offers CIRCLE and
     * draws its wheel by type.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
