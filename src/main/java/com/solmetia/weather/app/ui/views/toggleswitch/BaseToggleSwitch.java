package com.solmetia.weather.app.ui.views.toggleswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of toggles, one per label, each inflated from item_widget_toggle_switch. Labels come from
 * android:entries in the layout or from setLabels. A tap is handed to onToggleSelected; the
 * subclass keeps the checked state.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChanged(int position, boolean isChanged);
    }

    private OnToggleSwitchChangeListener onToggleSwitchChangeListener;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only android:entries is read here. LinearLayout handles the other attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        // Without entries the row stays empty until setLabels is called.
        if (entries != null) {
            List<String> labels = new ArrayList<>();
            for (CharSequence entry : entries) {
                labels.add(entry.toString());
            }
            setLabels(labels);
        }
    }

    /**
     * Replaces the toggles with one per label, then resets to the default selection.
     */
    public void setLabels(List<String> labels) {
        // Drops the old toggles with their click listeners, so any selection is lost.
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            ToggleItemHolder itemHolder = new ToggleItemHolder(getContext());
            itemHolder.getTextView().setText(labels.get(i));
            final int position = i;
            // Each toggle captures its own index, which is what onToggleSelected receives.
            itemHolder.getRootView().setOnClickListener(v -> onToggleSelected(position));
            // Width 0 with weight 1 makes all toggles share the row equally.
            addView(itemHolder.getRootView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            // The last toggle has no neighbour on its right.
            if (i == labels.size() - 1) {
                itemHolder.hideSeparator();
            }
        }
        // Clears every selection. A subclass can override resetToDefault to select one.
        resetToDefault();
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.onToggleSwitchChangeListener = listener;
    }

    protected LinearLayout getToggleSwitchesContainer() {
        return this;
    }

    protected void resetToDefault() {
        resetToggles();
    }

    protected void resetToggles() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    protected void highlightToggle(int position) {
        // A position out of range gives null and is ignored.
        View toggle = getChildAt(position);
        if (toggle != null) {
            toggle.setSelected(true);
        }
    }

    protected void notifyToggleSwitched(int position) {
        if (onToggleSwitchChangeListener != null) {
            // The reported state comes from the subclass, so call this after the subclass has
            // updated its checked state.
            onToggleSwitchChangeListener.onToggleSwitchChanged(position, isPositionChecked(position));
        }
    }

    protected abstract boolean isPositionChecked(int position);

    protected abstract void onToggleSelected(int position);
}
