/*
 * Shows hourly weather in a RecyclerView, one row per Hourly with its time, condition icon and
 * temperature. It holds the list passed to the constructor, and setData rewrites that same list.
 * The caller therefore sees the change, and the list must support clear and addAll. Rows are
 * inflated from the hourly layout without a parent and given the app fonts.
 */
package com.solrovik.funnyordieweather.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.model.Hourly;
import com.solrovik.funnyordieweather.presentation.IconPresentation;
import com.solrovik.funnyordieweather.presentation.TempPresentation;
import com.solrovik.funnyordieweather.presentation.TimePresentation;
import com.solrovik.funnyordieweather.ui.UIUtils;

import java.util.List;

public class WeaterAdapterHolder extends RecyclerView.Adapter<WeaterAdapterHolder.ViewHolder> {

    private final Context context;
    private final List<Hourly> hourly;

    public WeaterAdapterHolder(Context context, List<Hourly> hourly) {
        this.context = context;
        this.hourly = hourly;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView hourlyTime;
        public ImageView hourlyIcon;
        public TextView hourlyTemp;

        public ViewHolder(View itemView) {
            super(itemView);
            hourlyTime = (TextView) itemView.findViewById(R.id.hourly_time);
            hourlyIcon = (ImageView) itemView.findViewById(R.id.hourly_icon);
            hourlyTemp = (TextView) itemView.findViewById(R.id.hourly_temp);
        }
    }

    @Override
    public WeaterAdapterHolder.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = View.inflate(context, R.layout.weather_horly_item, null);
        UIUtils.overrideFonts(context, v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Position maps one to one onto the hourly list.
        Hourly item = hourly.get(i);
        viewHolder.hourlyIcon.setImageResource(IconPresentation.getIcon(item.getCondition(), item.getIcon()));
        // The hour text is derived by TimePresentation from the item's civil time string.
        viewHolder.hourlyTime.setText(TimePresentation.getHours(item.getCivil()));
        // The temperature is fetched with the context and formatted by TempPresentation, as in the
        // daily forecast rows.
        viewHolder.hourlyTemp.setText(TempPresentation.getTemp(item.getTemp(context), context));
    }

    @Override
    public int getItemCount() {
        return hourly.size();
    }

    /**
     * Replaces every entry and redraws the whole list instead of notifying per-item changes.
     */
    public void setData(List<Hourly> hourlyList) {
        hourly.clear();
        hourly.addAll(hourlyList);
        notifyDataSetChanged();
    }
}
