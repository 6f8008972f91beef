/*
 * Renders each City as one row showing the part of its name before the first comma and, in a
 * second field, the part after it. The second field shows a dash when the name has no comma. A row
 * view passed in for reuse is refilled instead of being inflated again.
 */
package com.solrovik.funnyordieweather.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.ui.UIUtils;

import java.util.List;

public class AddCityAdapter extends ArrayAdapter<City> {

    public AddCityAdapter(Context context, List<City> items) {
        super(context, R.layout.add_city_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null)
            rowView = View.inflate(getContext(), R.layout.add_city_item, null);
        UIUtils.overrideFonts(getContext(), rowView);
        City city = getItem(position);
        // For "Oslo, Norway" the split gives "Oslo" and " Norway", so the second field shows
        // "Norway". Only pieces 0 and 1 are ever displayed.
        String[] splitName = city.getName().split(",");
        TextView addCityName = (TextView) rowView.findViewById(R.id.add_city_name);
        addCityName.setText(splitName[0]);
        TextView addCountryName = (TextView) rowView.findViewById(R.id.add_country_name);
        addCountryName.setText(splitName.length > 1 ? splitName[1].trim() : "-");
        return rowView;
    }
}
