/*
 * Lists the apps that can handle a share intent, one row per ResolveInfo showing the app's label
 * and icon from the package manager. Every row is inflated fresh, and any view passed in for reuse
 * is ignored.
 */
package com.solrovik.funnyordieweather.ui.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.ui.UIUtils;

import java.util.List;

public class ShareIntentListAdapter extends ArrayAdapter<ResolveInfo> {
    public ShareIntentListAdapter(Context context, List<ResolveInfo> items) {
        super(context, R.layout.social_share, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = View.inflate(getContext(), R.layout.social_share, null);
        UIUtils.overrideFonts(getContext(), rowView);
        TextView socialName = (TextView) rowView.findViewById(R.id.shareName);
        ImageView image = (ImageView) rowView.findViewById(R.id.shareImage);

        ResolveInfo resInfo = getItem(position);
        // The label and icon come from the owning application rather than the specific activity.
        // Two activities of the same app therefore show identical rows.
        socialName.setText(resInfo.activityInfo.applicationInfo.loadLabel(
                getContext().getPackageManager()).toString());
        image.setImageDrawable(resInfo.activityInfo.applicationInfo.loadIcon(
                getContext().getPackageManager()));
        return rowView;
    }
}
