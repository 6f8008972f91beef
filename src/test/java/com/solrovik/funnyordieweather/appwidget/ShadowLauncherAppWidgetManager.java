package com.solrovik.funnyordieweather.appwidget;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Stands in for the launcher's part of AppWidgetManager.partiallyUpdateAppWidget, which Robolectric's
 * ShadowAppWidgetManager leaves to the framework (no widget service here): the views are merged into the widget shown.
 */
@Implements(AppWidgetManager.class)
public class ShadowLauncherAppWidgetManager extends ShadowAppWidgetManager {

    /**
     * reapply merges the partial views into the view already shown, so any value the partial
     * update leaves out keeps its earlier state.
     */
    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
    }
}
