/*
 * A single-choice toggle switch built on BaseToggleSwitch that remembers one checked position.
 * Selecting a position clears all toggles, highlights the chosen one, updates the separators
 * around it, stores the position and can notify the listener. Both user selection and reset go
 * through setCheckedTogglePosition, so both notify; selectPosition with false is the only silent
 * path.
 */
package com.solmetia.weather.app.ui.views.toggleswitch;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {
    private int checkedPosition;

    public ToggleSwitch(Context context) {
        this(context, null);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void resetToDefault() {
        super.resetToDefault();
        // Resetting selects index 0 and, through setCheckedTogglePosition, fires the listener.
        setCheckedTogglePosition(0);
    }

    // The separators on both sides of the checked toggle are hidden
    private void setSeparatorVisibility(int checkedPosition) {
        // The loop stops before the last child, so the last item's separator is never touched.
        // With four children and position 2, indices 1 and 2 are hidden, 0 is shown and 3 is left
        // alone.
        for (int i = 0; i < getToggleSwitchesContainer().getChildCount() - 1; i++) {
            // Wraps the existing child view; nothing is inflated here.
            ToggleItemHolder itemHolder = new ToggleItemHolder(getToggleSwitchesContainer().getChildAt(i));
            if (i == checkedPosition || i == checkedPosition - 1) {
                itemHolder.hideSeparator();
            } else {
                itemHolder.showSeparator();
            }

        }
    }

    public void selectPosition(int position, boolean notifyListener) {
        // Clearing before highlighting keeps only one toggle highlighted. The position is not
        // range checked.
        resetToggles();
        highlightToggle(position);
        setSeparatorVisibility(position);
        // Stored before notifying, so a listener that reads getCheckedTogglePosition sees the new
        // value.
        this.checkedPosition = position;
        if (notifyListener) {
            notifyToggleSwitched(position);
        }

    }

    @Override
    protected boolean isPositionChecked(int position) {
        return checkedPosition == position;
    }

    @Override
    protected void onToggleSelected(int position) {
        setCheckedTogglePosition(position);
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    public void setCheckedTogglePosition(int position) {
        selectPosition(position, true);
    }
}
