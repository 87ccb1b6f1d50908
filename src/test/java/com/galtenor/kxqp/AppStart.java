/*
 * Drives the app end to end in Robolectric and prints a trace of what it does, without asserting
 * anything. Each run starts from the package's launch intent, sets up that activity, pages any
 * shown ViewPager to its end, taps the button on the last page, then follows the next activity
 * started. The helper idle prints the services started and provider updates made so far, so each
 * event appears once, under the step that caused it.
 */
package com.galtenor.kxqp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;

import java.time.Duration;

/**
 * The start (README): runs the app in Robolectric as a phone would. A home screen resolves the
 * launcher activity and starts it twice; each activity that the app starts is followed, its screen
 * printed, its guide pages swiped through and the button on the last page tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both runs share one application, so whatever the first run stores, such as shared
        // preferences, is still there for the second.
        for (int run = 1; run <= 2; run++) {
            System.out.println("### start " + run + " from the home screen");
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Class<? extends Activity> type;
                try {
                    // If the component's class does not load, this run ends at the break below
                    // instead of the test failing.
                    type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("  (" + intent.getComponent().getClassName() + " lies outside this source)");
                    break;
                }
                System.out.println("== " + type.getSimpleName() + " starts");
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // Lets delayed messages, such as the launcher's 1500 ms splash, run before the
                // screen is read.
                idle(app);
                ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
                // The null check skips paging when no pager is shown, and paging without smooth
                // scroll finishes each switch before idle returns.
                for (int page = 0; pager != null && page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    idle(app);
                    System.out.println("  page " + (page + 1) + ":" + screen(activity.getWindow().getDecorView()));
                }
                // After the loop the pager sits on its last page, so the button found is the one
                // shown there.
                Button button = pager == null ? null : find(pager, Button.class);
                if (button != null) {
                    System.out.println("  tap " + button.getText());
                    button.performClick();
                    idle(app);
                }
                System.out.println("  " + type.getSimpleName() + (activity.isFinishing() ? " finishes" : " stays open"));
                // getNextStartedActivity consumes intents in the order they were started, so only
                // the first is followed, and null ends the run.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null) {
                    System.out.println("  -> starts activity " + intent.getComponent().getClassName());
                }
            }
        }
    }

    private static void idle(Application app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Each call removes one intent from the shadow's queue, so a service is never printed
        // again in a later step.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            System.out.println("  -> service " + s.getAction() + " " + s.getExtras());
        }
        for (UpdateStatement update : shadowOf(app.getContentResolver()).getUpdateStatements()) {
            System.out.println("  -> provider " + update.getUri() + " " + update.getContentValues());
        }
        // Reading does not consume updates the way it consumes services, so the list is cleared by
        // hand after printing.
        shadowOf(app.getContentResolver()).getUpdateStatements().clear();
    }

    /** The shown view of that type, if any. */
    private static <T extends View> T find(View view, Class<T> type) {
        // A match needs the type and a visible area from getGlobalVisibleRect, which skips hidden,
        // gone or clipped views.
        if (type.isInstance(view) && view.getGlobalVisibleRect(new Rect())) {
            return type.cast(view);
        }
        // The search goes depth first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts and indicator dots on screen; a pressed dot is (*). */
    private static String screen(View view) {
        if (!view.getGlobalVisibleRect(new Rect())) {
            return "";
        }
        // This check comes before the ViewGroup case, and since a Button is a TextView, buttons
        // also print as bracketed text.
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        // Every shown ImageView is taken as an indicator dot.
        if (view instanceof ImageView) {
            return view.isPressed() ? " (*)" : " (o)";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
