/*
 * Backs the navigation drawer's list of saved cities: a RecyclerView with one swipeable row per
 * city, followed by a single footer row holding the add-city and unit-toggle buttons. The adapter
 * keeps its own in-memory copy of the cities, filled by setCities. A drag move or a delete edits
 * that copy, writes the change through DBHelper and posts an EventBus event so other screens can
 * refresh. Each row reads its weather from the database when it is bound; the list does not hold
 * it. Tapping a city waits for the ripple animation, then asks the drawer fragment to select that
 * city.
 */
package com.solrovik.funnyordieweather.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.events.ChangeTempEvent;
import com.solrovik.funnyordieweather.events.RemoveEvent;
import com.solrovik.funnyordieweather.events.ReorderCitiesEvent;
import com.solrovik.funnyordieweather.presentation.IconPresentation;
import com.solrovik.funnyordieweather.presentation.TempPresentation;
import com.solrovik.funnyordieweather.ui.UIUtils;
import com.solrovik.funnyordieweather.ui.activities.AddCityActivity;
import com.solrovik.funnyordieweather.ui.fragments.NavigationDrawerFragment;
import com.solrovik.funnyordieweather.utils.SettingManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the fragment's activity at construction, so the fragment must already be
     * attached. It is used for fonts, resources, settings and launching activities.
     */
    private final Context mContext;
    /**
     * Adapter position i maps to index i here. The footer sits at position size(), one past the
     * last city.
     */
    private final ArrayList<City> mCities = new ArrayList<City>();
    private final NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_CITY_ITEM = 0;
    private final int VIEW_FOOTER = 1;

    public CityAdapter(NavigationDrawerFragment navigationDrawerFragment) {
        mContext = navigationDrawerFragment.getActivity();
        mNavigationDrawerFragment = navigationDrawerFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_CITY_ITEM:
                View view = inflater.inflate(R.layout.city_item, parent, false);
                vh = new CityItemViewHolder(view);
                break;
            case VIEW_FOOTER:
                View footerView = inflater.inflate(R.layout.menu_footer, parent, false);
                vh = new FooterViewHolder(footerView);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is found purely by position: with 3 cities, position 3 is the footer and
        // positions 0 to 2 are cities.
        return (mCities.size() == position) ? VIEW_FOOTER : VIEW_CITY_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (viewHolder.getItemViewType()) {
            case VIEW_CITY_ITEM:
                City city = mCities.get(i);
                CityItemViewHolder cityItemViewHolder = (CityItemViewHolder) viewHolder;
                cityItemViewHolder.bind(city);
                break;
            case VIEW_FOOTER:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty city list still shows the add and unit
        // buttons.
        return getCitiesCount() + 1;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Handles a drag from fromPosition to toPosition. If either end is the footer it returns false
     * and changes nothing, so the footer always stays last.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (getItemViewType(fromPosition) == VIEW_FOOTER || getItemViewType(toPosition) == VIEW_FOOTER)
            return false;

        // Adjacent swaps shift every city between the two ends by one instead of exchanging the
        // ends. Moving 0 to 2 in [A,B,C] gives [B,C,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mCities, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mCities, i, i - 1);
            }
        }
        // The list is reordered before the RecyclerView is notified, so it reads the new order.
        // Then the full order is persisted and listeners are told.
        notifyItemMoved(fromPosition, toPosition);
        DBHelper.reorderCities(mCities);
        EventBus.getDefault().post(new ReorderCitiesEvent());
        return true;
    }

    public int getCitiesCount() {
        return mCities.size();
    }

    /**
     * Copies the caller's cities into the adapter's own list, so the caller's later edits to its
     * list do not show here.
     */
    public void setCities(List<City> cities) {
        mCities.clear();
        mCities.addAll(cities);
        notifyDataSetChanged();
    }

    private class CityItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on every bind, so the click handler acts on the city this recycled holder currently
         * shows.
         */
        private City mCity;
        private TextView mCityName;
        private TextView mCityWeather;
        private TextView mCityTemp;
        private ImageView mCurrentLocationIcon;
        private Button mDeleteButton;

        private CityItemViewHolder(View itemView) {
            super(itemView);
            UIUtils.overrideFonts(mContext, itemView);
            RippleView cityFrame = (RippleView) itemView.findViewById(R.id.cityFrame);
            cityFrame.setOnClickListener(this);
            mCityName = (TextView) itemView.findViewById(R.id.city_name);
            mCityWeather = (TextView) itemView.findViewById(R.id.city_weather);
            mCityTemp = (TextView) itemView.findViewById(R.id.city_weather_temp);
            // The thin typeface is loaded from assets again for every holder that is created.
            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/helvetica-neue-thin.ttf");
            mCityTemp.setTypeface(font);
            mCurrentLocationIcon = (ImageView) itemView.findViewById(R.id.city_current_location);
            mDeleteButton = (Button) itemView.findViewById(R.id.delete);
        }

        /**
         * Fills the row. A null city shows a dash with the location icon hidden, and skips swipe
         * setup, weather and the delete handler.
         */
        public void bind(final City city) {
            mCity = city;
            mCityName.setText(city == null ? "-" : city.getName().split(",")[0]);
            mCurrentLocationIcon.setVisibility(city != null && city.isCurrentLocation() == 1 ? View.VISIBLE : View.INVISIBLE);
            if (city != null) {
                // The swipe layout id does not depend on position, so 0 is passed.
                SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(getSwipeLayoutResourceId(0));

                // The current-location city cannot be swiped, so its delete button can never be
                // reached.
                if (city != null && city.isCurrentLocation() == 1) {
                    swipeLayout.setSwipeEnabled(false);
                } else {
                    swipeLayout.setSwipeEnabled(true);
                }

                // Opening one row closes any other open row.
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        closeAllExcept(layout);
                    }
                });

                Condition condition = DBHelper.getCondition(city.getId());
                mCityWeather.setText(condition == null ? "-" : condition.getWeather());
                mCityWeather.setCompoundDrawablesWithIntrinsicBounds(
                        IconPresentation.getIcon(condition == null ? null : condition.getWeather(), condition == null ? null : condition.getWeatherIcon()), 0, 0, 0);
                // With no stored condition, null is passed to TempPresentation and the weather
                // text is a dash.
                String cityTemp = condition != null ? String.valueOf(condition.getTemp(mContext)) : null;
                mCityTemp.setText(TempPresentation.getTemp(cityTemp, mContext));
                mDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes from the database first, then from the in-memory list. It then
                        // closes every open swipe row and redraws the whole list before posting
                        // RemoveEvent.
                        DBHelper.removeItem(city);
                        mCities.remove(city);
                        closeAllExcept(null);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new RemoveEvent());
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // The delay is the ripple duration plus the ripple delay, so the animation finishes
            // before the selection changes. mCity is read only when the delay ends, so a rebind in
            // between selects the newly bound city.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCity != null)
                        mNavigationDrawerFragment.selectItem(mCity);
                }
            }, getRippleDuration());
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FooterViewHolder(View itemView) {
            super(itemView);
            Button addBtn = (Button) itemView.findViewById(R.id.add_btn);
            addBtn.setOnClickListener(this);
            tempBtn = (Button) itemView.findViewById(R.id.change_temp_btn);
            tempBtn.setOnClickListener(this);
            // The label shows the current unit letter, F or C, inserted into a formatted string
            // resource.
            tempBtn.setText(mContext.getString(R.string.weather_degree_menu, SettingManager.isFahrenheit(mContext) ? "F" : "C"));
        }

        private Button tempBtn;

        @Override
        public void onClick(View v) {

            // Any open swipe row is closed before either footer action runs.
            closeAllItems();
            if (v.getId() == R.id.add_btn) {
                mContext.startActivity(new Intent(mContext, AddCityActivity.class));
            } else if (v.getId() == R.id.change_temp_btn) {
                // Flips the stored unit, relabels the button, posts ChangeTempEvent and redraws
                // every row so the city temperatures use the new unit.
                SettingManager.setIsFahrenheit(mContext, !SettingManager.isFahrenheit(mContext));
                tempBtn.setText(mContext.getString(R.string.weather_degree_menu, SettingManager.isFahrenheit(mContext) ? "F" : "C"));
                EventBus.getDefault().post(new ChangeTempEvent());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sum of two integer resources; used as the click delay before selecting a city.
     */
    private int getRippleDuration() {
        return mContext.getResources().getInteger(R.integer.ripple_duration) +
                mContext.getResources().getInteger(R.integer.ripple_delay);
    }
}
