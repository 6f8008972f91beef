/*
 * Builds the home-screen weather widgets from the first stored city, while subclasses supply the
 * layout through getWidgetLayout and the weather fields through bindWeatherData. The system update
 * broadcast reaches onUpdate, which binds every instance with a fresh joke and asks for a weather
 * sync. The refresh broadcast, sent by the button that setOnRefreshClick attaches, reaches
 * onReceive and swaps the joke after a short spinner. setJokeText writes snackId and the open-app
 * intent reads it, so the joke must be set before the click is built.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;
import com.solrovik.funnyordieweather.services.SyncDataService;
import com.solrovik.funnyordieweather.ui.activities.MainActivity;

import java.util.Arrays;
import java.util.List;

abstract public class WeatherWidgetProvider extends AppWidgetProvider {

    /**
     * Custom broadcast action. The refresh intent names this provider's own class, so only its
     * widgets get it.
     */
    private static final String ACTION_REFRESH = "ActionRefresh";
    /**
     * Delay in milliseconds between showing the spinner and binding the new joke in refreshJoke.
     */
    private static final int REFRESH_DURATION = 530;
    /**
     * Passed as the second argument of DBHelper.getForecast when today's forecast is read.
     */
    public static final int FORECAST_MIN = 11;
    /**
     * Id of the last joke shown, or -1 until setJokeText finds one. It is sent as the snackId
     * extra when the widget opens the app.
     */
    protected int snackId = -1;

    @Override
    public void onReceive(Context context, Intent widgetIntent) {
        final String action = widgetIntent.getAction();
        // The refresh intent carries no widget id, so every instance of this provider class is
        // refreshed, not only the one tapped.
        if (ACTION_REFRESH.equals(action)) {
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
            for (int appWidgetId : appWidgetIds) {
                refreshJoke(context, appWidgetManager, appWidgetId);
            }
        }
        // Still called so the standard widget broadcasts reach onUpdate and the other callbacks.
        super.onReceive(context, widgetIntent);
    }

    /**
     * Works in two steps. First the widget shows an indeterminate spinner and no new joke. Then,
     * after REFRESH_DURATION ms, the same RemoteViews gets a new joke, a click intent with its
     * snackId and a stopped spinner, and is pushed again.
     */
    protected void refreshJoke(Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        final RemoteViews rv = bindAppWidget(context, appWidgetManager, appWidgetId, false);
        startProgressAnimation(rv);
        appWidgetManager.updateAppWidget(appWidgetId, rv);
        // The Handler binds to the calling thread's looper, so the delayed run happens on that
        // thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setJokeText(rv);
                // Rebuilt after setJokeText so that the open-app intent carries the new snackId.
                setOnWidgetClick(context, rv);
                stopProgressAnimation(rv);
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            }
        }, REFRESH_DURATION);
    }

    /**
     * Does nothing by default. Subclasses that show no joke keep it this way.
     */
    protected void setJokeText(RemoteViews rv) {
    }

    private void startProgressAnimation(RemoteViews rv) {
        // Max and progress are zero, so only the indeterminate flag matters: true starts the
        // spinner and false in stopProgressAnimation stops it.
        rv.setProgressBar(R.id.progress_refresh, 0, 0, true);
    }

    private void stopProgressAnimation(RemoteViews rv) {
        rv.setProgressBar(R.id.progress_refresh, 0, 0, false);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, WidgetConfigService.class));
        for (int appWidgetId : appWidgetIds) {
            // isFirstUpdate is true, so each instance gets a joke as well as the weather.
            final RemoteViews newRemoteViews = bindAppWidget(context, appWidgetManager, appWidgetId, true);
            appWidgetManager.updateAppWidget(appWidgetId, newRemoteViews);
        }

        // Only the first stored city is synced. With no city stored, nothing is requested.
        syncCityWeather(context);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void syncCityWeather(Context context) {
        final City city = DBHelper.getFirstCity();
        if (city != null) {
            SyncDataService.startService(context, Arrays.asList(city.getId()));
        }
    }

    /**
     * Picks one of three states. With no stored city, the no-city message goes into loading_text.
     * If the presentation can't be built, the loading-error message goes there. Otherwise the
     * loading view is hidden and the weather is bound. In both error states no weather and no
     * open-app click are set.
     */
    protected RemoteViews bindAppWidget(Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, boolean isFirstUpdate) {
        final RemoteViews rv = new RemoteViews(context.getPackageName(), getWidgetLayout());
        City city = DBHelper.getFirstCity();
        if (city == null) {
            showNoCityError(context, rv);
        } else {
            WeaterPresentation weatherPresentation = getWeatherPresentation(context, city);
            if (weatherPresentation == null) {
                showLoadingError(context, rv);
            } else {
                hideLoadingView(rv);
                bindWeatherData(context, rv, weatherPresentation);
                // Only the first update draws a joke here. refreshJoke sets its own joke after its
                // delay.
                if (isFirstUpdate) {
                    setJokeText(rv);
                }
                setOnWidgetClick(context, rv);
            }
        }

        return rv;
    }

    /**
     * Any NullPointerException while loading the condition, building the presentation or reading
     * the forecast becomes null, which bindAppWidget shows as the loading error.
     */
    protected WeaterPresentation getWeatherPresentation(Context context, City city) {
        WeaterPresentation weatherPresentation;
        try {
            Condition condition = DBHelper.getCondition(city.getId());
            weatherPresentation = new WeaterPresentation(context, condition, city);
            weatherPresentation.setForecastday(getForecastToday(city));
        } catch (NullPointerException e) {
            weatherPresentation = null;
        }
        return weatherPresentation;
    }

    private Forecastday getForecastToday(City city) {
        final List<Forecastday> forecastDays = DBHelper.getForecast(city.getId(), FORECAST_MIN);
        // Takes the first entry, or null when the list is null or empty, so the presentation may
        // hold no forecast day.
        return (forecastDays != null && forecastDays.size() > 0) ? forecastDays.get(0) : null;
    }

    protected PendingIntent getOpenAppPendingIntent(Context context) {
        final Intent openAppIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openAppIntent.putExtra("snackId", snackId);
        // make the pending intent unique
        openAppIntent.setData(Uri.parse(openAppIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // The data URI now includes the extras, so a different snackId gives a distinct
        // PendingIntent. With request code 0, FLAG_UPDATE_CURRENT refreshes the one whose data
        // matches.
        return PendingIntent.getActivity(context, 0, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected void setOnWidgetClick(Context context, RemoteViews views) {
        final PendingIntent openAppPendingIntent = getOpenAppPendingIntent(context);
        views.setOnClickPendingIntent(R.id.widget_view, openAppPendingIntent);
    }

    protected void setOnRefreshClick(Context context, RemoteViews views) {
        // The explicit component sends the broadcast back to this same subclass's onReceive.
        final Intent refreshIntent = new Intent(ACTION_REFRESH).setComponent(new ComponentName(context, getClass()));
        final PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The spinner view itself serves as the refresh button.
        views.setOnClickPendingIntent(R.id.progress_refresh, refreshPendingIntent);
    }

    protected void hideLoadingView(RemoteViews rv) {
        // Swaps the loading view for the content view. It is only called once weather is
        // available.
        rv.setViewVisibility(R.id.widget_view, View.VISIBLE);
        rv.setViewVisibility(R.id.loading_view, View.GONE);
    }

    /**
     * The error methods change only the loading text and leave visibility as the layout defines
     * it.
     */
    protected void showLoadingError(Context context, RemoteViews rv) {
        rv.setTextViewText(R.id.loading_text, context.getResources().getString(R.string.txt_loading_error));
    }

    protected void showNoCityError(Context context, RemoteViews rv) {
        rv.setTextViewText(R.id.loading_text, context.getResources().getString(R.string.txt_no_city_error));
    }

    /**
     * The layout must contain the ids this class sets, such as widget_view, loading_view and
     * loading_text.
     */
    abstract protected int getWidgetLayout();

    /**
     * Called only with a non-null presentation, after the loading view is hidden.
     */
    abstract protected void bindWeatherData(Context context, RemoteViews rv, WeaterPresentation weatherPresentation);

}
