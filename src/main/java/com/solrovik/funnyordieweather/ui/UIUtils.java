/*
 * Static helpers for the screen size in pixels, the status bar height, and applying one bundled
 * font across a view tree.
 */
package com.solrovik.funnyordieweather.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class UIUtils {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when it is missing, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Walks the tree depth first and sets the font on every TextView leaf. This also covers Button
     * and EditText, since they extend TextView. The font asset is loaded anew for each view.
     */
    public static void overrideFonts(Context context, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                overrideFonts(context, vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/helveticaneue-light.ttf"));
        }
    }
}
