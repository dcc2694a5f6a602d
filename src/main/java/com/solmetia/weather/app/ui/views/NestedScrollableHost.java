/*
 * Wraps one scrollable child and, for each touch it sees, sets the parent's disallow-intercept
 * flag so the child scrolls along the enclosing ViewPager2's axis until it reaches an edge. Every
 * constructor reads the touch slop and registers a one-time pre-draw listener that finds the
 * nearest ViewPager2 ancestor; before that runs, or if none is found, viewPager is null and
 * touches pass on unchanged. Drags are measured from the ACTION_DOWN point kept in touchStartX and
 * touchStartY.
 */
package com.solmetia.weather.app.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {
    private int touchSlop = 0;
    private float touchStartX = 0.0F;
    private float touchStartY = 0.0F;
    private ViewPager2 viewPager;

    public NestedScrollableHost(@NonNull Context context) {
        super(context);
        setupPreDrawListener(context);
    }

    public NestedScrollableHost(@NonNull Context context,
                                @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupPreDrawListener(context);
    }

    public NestedScrollableHost(@NonNull Context context,
                                @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupPreDrawListener(context);
    }

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupPreDrawListener(context);
    }

    /**
     * Only the sign of direction counts: a drag of dx = +30 becomes delta -30, asking whether the
     * child can scroll back toward its start; getChildAt(0) requires the host to have a child.
     */
    private boolean canScrollInDirection(int orientation, float direction) {
        int delta = (int) -direction;
        View child = this.getChildAt(0);
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return child.canScrollHorizontally(delta);
        } else if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
            return child.canScrollVertically(delta);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private void handleParentIntercept(MotionEvent event) {
        if (viewPager == null) {
            return;
        }

        int orientation = viewPager.getOrientation();

        // A child that cannot scroll either way leaves the parent's flag as it was.
        if (!canScrollInDirection(orientation, -1.0F) && !canScrollInDirection(orientation, 1.0F)) {
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            touchStartY = event.getY();
            // The parent is blocked at touch-down so the child keeps the gesture until a move
            // decides.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - touchStartX;
            float dy = event.getY() - touchStartY;
            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // Movement along the pager's own axis counts half, favouring the child
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? 0.5f : 1.0f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1.0f : 0.5f);

            // Worked case, horizontal pager, dx = 40, dy = 30: scaledDx is 20 and scaledDy 30, so
            // with both above the slop the drag counts as cross-axis and the parent is freed.
            // Below the slop nothing changes.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // Along the pager's axis the parent stays blocked only while the child can
                    // still move that way.
                    if (canScrollInDirection(orientation, isVpHorizontal ? dx : dy)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    private void setupPreDrawListener(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    // Find the closest enclosing ViewPager2
                    View viewPagerCandidate = (View) getParent();
                    // The climb stops at the first ViewPager2; past the root view getParent is not
                    // a View, so the cast throws and the catch leaves viewPager null.
                    while (!(viewPagerCandidate instanceof ViewPager2) && viewPagerCandidate != null) {
                        viewPagerCandidate = (View) viewPagerCandidate.getParent();
                    }
                    viewPager = (ViewPager2) viewPagerCandidate;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Removing itself makes the search run once; returning false cancels this one draw
                // pass.
                getViewTreeObserver().removeOnPreDrawListener(this);

                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleParentIntercept(ev);
        return super.onInterceptTouchEvent(ev);
    }

}
