package com.solrovik.funnyordieweather.appwidget;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * Refreshes every widget through WidgetHelper.updateAllWidgets whenever the device configuration
 * changes. onBind returns null, so the service cannot be bound.
 */
public class WidgetConfigService extends Service {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WidgetHelper.updateAllWidgets(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
