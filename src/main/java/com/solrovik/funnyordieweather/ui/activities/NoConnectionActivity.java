/*
 * Screen shown when there is no connection. Its button restarts the app flow from SplashActivity.
 */
package com.solrovik.funnyordieweather.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.solrovik.funnyordieweather.R;

public class NoConnectionActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);
        findViewById(R.id.try_again_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NoConnectionActivity.this, SplashActivity.class));
                // Finishing removes this screen from the back stack, so pressing Back on the
                // splash screen does not return here.
                finish();
            }
        });
    }
}
