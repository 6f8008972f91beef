/*
 * Base activity that inflates the layout given by getLayoutResource and shows the Up arrow. The
 * theme must provide an action bar, since getSupportActionBar() is null without one.
 */
package com.solrovik.funnyordieweather.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public abstract class BaseActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected abstract int getLayoutResource();
}
