/*
 * Shows daily forecasts in a RecyclerView, one row per Forecastday with its weekday, condition
 * icon and high and low temperatures. The adapter keeps the very list passed to its constructor.
 * setData clears and refills that same list, so the caller's list changes too and must support
 * clear and addAll. Temperatures are fetched from the item using the context and formatted by
 * TempPresentation. Every row is inflated from the forecast layout and given the app fonts.
 */
package com.solrovik.funnyordieweather.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.presentation.IconPresentation;
import com.solrovik.funnyordieweather.presentation.TempPresentation;
import com.solrovik.funnyordieweather.ui.UIUtils;

import java.util.List;

public class ForecastAdapterHolder extends RecyclerView.Adapter<ForecastAdapterHolder.ViewHolder> {

    private final Context context;
    private final List<Forecastday> forecastList;

    public ForecastAdapterHolder(Context context, List<Forecastday> forecastList) {
        this.context = context;
        this.forecastList = forecastList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView forecastWeekday;
        public ImageView forecastIcon;
        public TextView forecastTempHigh;
        public TextView forecastTempLow;

        public ViewHolder(View itemView) {
            super(itemView);
            forecastWeekday = (TextView) itemView.findViewById(R.id.forecast_weekday);
            forecastIcon = (ImageView) itemView.findViewById(R.id.forecast_icon);
            forecastTempHigh = (TextView) itemView.findViewById(R.id.forecast_temp_hight);
            forecastTempLow = (TextView) itemView.findViewById(R.id.forecast_temp_low);
        }
    }

    @Override
    public ForecastAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the root layout parameters of the row layout are not applied
        // by this call.
        View v = View.inflate(context, R.layout.weather_forecast_item, null);
        UIUtils.overrideFonts(context, v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Position i indexes forecastList directly; this list has no header or footer rows.
        Forecastday item = forecastList.get(i);
        // The icon resource is chosen from both the condition text and the icon name.
        viewHolder.forecastIcon.setImageResource(IconPresentation.getIcon(item.getConditions(), item.getIcon()));
        viewHolder.forecastWeekday.setText(item.getWeekday());
        viewHolder.forecastTempHigh.setText(TempPresentation.getTemp(item.getHighTemp(context), context));
        viewHolder.forecastTempLow.setText(TempPresentation.getTemp(item.getLowTemp(context), context));
    }

    @Override
    public int getItemCount() {
        return forecastList.size();
    }

    /**
     * Replaces every entry in the shared list and redraws all rows instead of notifying per-item
     * changes.
     */
    public void setData(List<Forecastday> forecastdays) {
        forecastList.clear();
        forecastList.addAll(forecastdays);
        notifyDataSetChanged();
    }
}
