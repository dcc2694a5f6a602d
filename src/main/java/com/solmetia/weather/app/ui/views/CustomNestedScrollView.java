package com.solmetia.weather.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomNestedScrollView extends NestedScrollView {
    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only true when item 0 is the first visible item and its top edge sits at 0. A list with no
     * layout manager counts as not at top. A layout manager other than LinearLayoutManager makes
     * the cast throw.
     */
    private static boolean isListAtTop(RecyclerView listView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();

        if (layoutManager != null) {
            // Check if the first item is the first visible one and sits at the very top
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            return firstVisibleItemPosition == 0 && layoutManager.findViewByPosition(0).getTop() == 0;
        }
        return false;
    }

    private static boolean isAtBottom(NestedScrollView scrollView) {
        // Direction 1 is downward, so this is true once the outer view cannot move further down.
        return !scrollView.canScrollVertically(1);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Every nested-scrolling child is assumed to be a RecyclerView; any other target makes
        // this cast throw.
        RecyclerView listView = ((RecyclerView) target);

        // Take the fling while the inner list is at its top or the outer view can still scroll down
        boolean shouldIntercept = (velocityY < 0 && isListAtTop(listView)) ||
                (velocityY > 0 && !isAtBottom(this));
        if (shouldIntercept) {
            // Fling the outer ScrollView
            fling((int) velocityY);
            return true; // Event handled
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        RecyclerView listView = ((RecyclerView) target);
        // Negative dy is upward. The outer view takes upward movement only once the list is at its
        // top, and all downward movement until it reaches its own bottom.
        boolean shouldIntercept = (dy < 0 && isListAtTop(listView)) ||
                (dy > 0 && !isAtBottom(this));
        if (shouldIntercept) {
            // Scroll the outer ScrollView
            scrollBy(0, dy);
            // Claiming the whole dy keeps the list from scrolling by the same amount too.
            consumed[1] = dy; // Report the scroll amount consumed
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed);
        }
    }

}
