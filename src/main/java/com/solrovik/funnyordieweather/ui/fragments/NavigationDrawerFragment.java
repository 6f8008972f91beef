/*
 * Drawer that lists the stored cities and passes the chosen one to its host activity through
 * selectItem. The host must implement NavigationDrawerCallbacks. The list is reloaded from the
 * database on resume and on each UpdateEvent or RemoveEvent. Those events arrive only between
 * onResume and onPause, while the fragment is registered with the EventBus. Rows can be dragged up
 * or down, and the adapter performs the reorder.
 */
package com.solrovik.funnyordieweather.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.events.RemoveEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.ui.adapters.CityAdapter;
import com.solrovik.funnyordieweather.utils.PhotoUtils;

import de.greenrobot.event.EventBus;

public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private CityAdapter mAdapter;
    private ImageView mMenuBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer, container, false);
        mMenuBackground = (ImageView) view.findViewById(R.id.menu_background);
        RecyclerView cityList = (RecyclerView) view.findViewById(R.id.city_list);
        cityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CityAdapter(this);
        cityList.setAdapter(mAdapter);
        // Drag directions are UP and DOWN and the swipe directions are 0, so rows can only be
        // dragged and onSwiped is never called.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Passes both holders' current adapter positions. The adapter's return value tells
                // ItemTouchHelper whether the move took place.
                return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(cityList);
        return view;
    }

    public void selectItem(City city) {
        // The callback is null while the fragment is detached, and any selection is then dropped.
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(city);
        }
    }

    public void changeBackground(View view) {
        // Snapshots the given view at its current width and height into the drawer's background
        // image.
        mMenuBackground.setImageBitmap(PhotoUtils.loadBitmapFromView(view, view.getWidth(), view.getHeight()));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads here because events posted while the fragment was paused were not delivered to
        // it.
        mAdapter.setCities(DBHelper.getAllCities(true));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the adapter can be updated
     * directly here.
     */
    public void onEventMainThread(UpdateEvent event) {
        mAdapter.setCities(DBHelper.getAllCities(true));
    }

    public void onEventMainThread(RemoveEvent event) {
        mAdapter.setCities(DBHelper.getAllCities(true));
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(City city);
    }
}
