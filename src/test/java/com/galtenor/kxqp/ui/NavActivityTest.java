/*
 * Checks NavActivity, the guide, under Robolectric: its pages and dots, the services it starts,
 * how explore taps and return visits enter the main screen, the second-account dialog, and the
 * re-hiding of system bars. Preferences set before start() steer each case, and idle advances the
 * fake clock to reach delayed work. Pages are built straight from the adapter, so they can be
 * checked without swiping.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galtenor.kxqp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.UpdateStatement;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app that the package manager gives a launch intent for. */
    static void install(String pkg) {
        // The MAIN/LAUNCHER filter, not just the activity, lets the package manager resolve a
        // launch intent for the package.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    private static NavActivity start() {
        return Robolectric.buildActivity(NavActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static NavActivity.NavPageAdapter adapter(NavActivity activity) {
        return (NavActivity.NavPageAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();
    }

    private static View page(NavActivity activity, int position) {
        // Passing a throwaway FrameLayout builds a fresh page view for that position, apart from
        // the one the pager shows.
        return (View) adapter(activity).instantiateItem(new FrameLayout(activity), position);
    }

    private static View explore(NavActivity activity) {
        return page(activity, adapter(activity).getCount() - 1).findViewById(R.id.bt_explore);
    }

    @Test
    public void guideShowsEnabledPagesWithDotsAndExploreOnLastPage() {
        // With feature 5 switched off, the guide is expected to have three pages, with nav_page3
        // at index 1.
        app.getSharedPreferences("feature_switch", 0).edit().putBoolean("feature_5", false).commit();
        NavActivity activity = start();
        assertEquals("com.galtenor.kxqp.action.upload", shadowOf(app).getNextStartedService().getAction());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        NavActivity.NavPageAdapter adapter = adapter(activity);
        assertEquals(3, adapter.getCount());
        assertEquals("nav_page3", adapter.pageNames.get(1));
        LinearLayout dots = activity.indicatorLayout;
        assertEquals(3, dots.getChildCount());
        // There is one dot per page, and the first page's dot starts pressed.
        assertTrue(dots.getChildAt(0).isPressed());
        assertFalse(dots.getChildAt(1).isPressed());
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.bt_explore).getVisibility());
        assertEquals(View.VISIBLE, explore(activity).getVisibility());
    }

    @Test
    public void asksServiceToAddWeChatLaterOnlyWhenInstalled() {
        start();
        // With nothing installed, only the upload has started even 5 s after start.
        idle(5000);
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());

        install("com.tencent.mm");
        start();
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        // Right after start only the upload exists, and the add request appears once 2000 ms pass.
        idle(2000);
        Intent add = shadowOf(app).getNextStartedService();
        assertEquals("com.galtenor.kxqp.action.addApps", add.getAction());
        assertEquals("com.tencent.mm", add.getStringExtra("pkgs"));
    }

    @Test
    public void pressedDotFollowsSelectedPage() {
        NavActivity activity = start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp);
        // Without smooth scroll the page listener runs at once, so the dot and currentPage follow
        // page 2.
        pager.setCurrentItem(2, false);
        idle(0);
        assertTrue(activity.indicatorLayout.getChildAt(2).isPressed());
        assertFalse(activity.indicatorLayout.getChildAt(0).isPressed());
        assertEquals(2, activity.currentPage);

        // With fewer dots than pages, a page past the last dot leaves the pressed dot in place.
        activity.indicatorLayout.removeViewAt(3);
        pager.setCurrentItem(3, false);
        idle(0);
        pager.setCurrentItem(0, false);
        idle(0);
        assertTrue(activity.indicatorLayout.getChildAt(0).isPressed());
    }

    @Test
    public void earlyExploreTapWaitsOnceAndIgnoresFurtherTaps() {
        NavActivity activity = start();
        View explore = explore(activity);
        // The first of these two early taps schedules the entry, and the second is ignored.
        explore.performClick();
        explore.performClick();
        idle(1000);
        assertFalse(activity.isFinishing());
        idle(3000);
        assertTrue(activity.isFinishing());
        // Only one activity was started across both taps.
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void lateExploreTapEntersMainAtOnce() {
        NavActivity activity = start();
        // Moving startTime back 3001 ms makes the tap count as more than 3000 ms after start, so
        // entry needs no wait.
        activity.startTime -= 3001;
        explore(activity).performClick();

        assertTrue(app.getSharedPreferences("hello", 0).getBoolean("guide_viewed", false));
        assertTrue(app.getSharedPreferences("hello", 0).getBoolean("nav", false));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galtenor.kxqp.wechat.main.WXMainActivity", main.getComponent().getClassName());
        // The mask checks that FLAG_ACTIVITY_NEW_TASK is present, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        UpdateStatement update = shadowOf(app.getContentResolver()).getUpdateStatements().get(0);
        assertEquals("content://com.excean.wxaid.mvoice/sound/uniq_data", update.getUri().toString());
        assertEquals(1, (int) update.getContentValues().getAsInteger("nav"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returnVisitEntersMainAtOnce() {
        app.getSharedPreferences("hello", 0).edit().putBoolean("nav", true).commit();
        NavActivity activity = start();
        assertEquals("errror", ShadowToast.getTextOfLatestToast());
        assertEquals("com.galtenor.kxqp.wechat.main.WXMainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondAccountGetsDialogThatOnlyItsButtonCloses() {
        // GameUtilBuild divides the uid by 100000: 1010123 / 100000 = 10, which is not 0, so the
        // app counts as a second account.
        ShadowProcess.setUid(10 * 100000 + 10123);
        NavActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Back and outside taps leave the dialog open, and only dialog_sure closes it and finishes
        // the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.dialog_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemBarsHideAgainOnVisibilityChange() {
        View decor = start().getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        // The guide's listener answers this change by setting the flags back to 5894.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());
    }
}
