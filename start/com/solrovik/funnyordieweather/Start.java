/*
 * Runs the app as one Robolectric test. Each step calls Host.settle around idling the main looper,
 * prints and screenshots the top activity, and then does one of three things: launches the
 * activity that one started, searches once on AddCityActivity, or unwinds finished activities. The
 * test ends when a step changes nothing, or after eleven steps.
 */
package com.solrovik.funnyordieweather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovik.funnyordieweather.ui.activities.AddCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric plays Android. The stub server comes up on localhost, the launcher
 * activity is created as Android creates it, the services the app starts are run, and each screen is printed and saved
 * as a screenshot under target/. On the city search screen a user's search (-Dcity=..., default Oslo) is typed and the
 * first answer tapped. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Controllers in launch order, with the last one being the activity on screen; launch pushes
     * onto it and finishFinished removes any whose activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private boolean searched;

    @Test
    public void start() throws Exception {
        Host.startServer();
        Context context = RuntimeEnvironment.getApplication();
        launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (int step = 1; step < 12; step++) {
            Host.settle();
            // With Robolectric's paused main looper, this moves its clock forward four seconds and
            // runs the messages due in that span, delayed posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Host.settle();
            Activity top = stack.get(stack.size() - 1).get();
            show(top, step);
            // Takes the next intent the activity passed to startActivity and drops it from the
            // shadow's record; gives null when none is waiting.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                launch(next);
            } else if (top instanceof AddCityActivity && !searched) {
                search((AddCityActivity) top);
            } else if (!finishFinished()) {
                return;
            }
            // Runs again after a launch or a search, because an activity may finish itself right
            // after starting another one or after the tap; clearing it here keeps the next step's
            // top correct.
            finishFinished();
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // Needs an explicit intent, because getComponent is null for an implicit one and the call
        // then fails; a class that is not an Activity throws ClassCastException.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(activity, intent).setup());
    }

    private boolean finishFinished() {
        boolean finished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> controller = stack.remove(i);
                // After the removal, i equals the size only when the removed entry was the top.
                // With [A, B] and B finishing, B is removed at index 1 and the size becomes 1, so
                // B is stopped and A is restarted and resumed.
                if (i == stack.size() && !stack.isEmpty()) {
                    controller.pause().stop();
                    stack.get(stack.size() - 1).restart().start().resume();
                }
                controller.destroy();
                finished = true;
            }
        }
        return finished;
    }

    private void search(AddCityActivity activity) {
        String city = System.getProperty("city", "Oslo");
        SearchView searchView = find(activity.getWindow().getDecorView(), SearchView.class);
        System.out.println("  typing \"" + city + "\" and tapping the first answer");
        searchView.setQuery(city, true);
        Host.settle();
        ListView list = (ListView) activity.findViewById(R.id.add_list);
        // A ListView creates its row views only during layout, so it is measured at 1080 wide and
        // up to 1920 high and then laid out; without this, getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Position 0 and id 0 reach the item click listener the way a tap on the first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        searched = true;
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + step + ": " + activity.getClass().getSimpleName());
        print(root);
        // The decor view must already have a non-zero size, since createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "start-" + step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
