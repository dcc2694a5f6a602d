package com.solmetia.weather.app;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The widget host's partial update, which Robolectric's widget manager leaves out: the views are
 * applied onto the widget on screen, and the host keeps the last full update to rebuild it from.
 * A widget with nothing on screen yet takes it as a full update.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        // Null while the widget has nothing on screen.
        View view = getViewFor(appWidgetId);
        if (view == null) {
            updateAppWidget(appWidgetId, views);
        } else {
            // Applies only these actions onto the existing widget view, keeping what earlier
            // updates set.
            views.reapply(RuntimeEnvironment.getApplication(), view);
        }
    }
}
