/*
 * Shows a swipeable guide once and then hands off to the main screen. onCreate reads the "nav"
 * flag from the "hello" prefs. On first run it starts upload work, may show a blocking dialog and
 * builds the pager with its indicator dots; otherwise it goes straight to enterMain. The listeners
 * and NavHandler hold this activity and use its package-visible fields (handler, startTime,
 * exitPending, indicatorLayout, currentPage) to time the exit and move the indicator. enterMain
 * sets the flag, so later launches skip the guide.
 */
package com.galtenor.kxqp.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.config.feature.FeatureSwitch;
import com.galtenor.kxqp.swipe.SocialAppList;
import com.galtenor.kxqp.swipe.util.ResourceLookup;

import java.util.ArrayList;

@SuppressLint({"HandlerLeak", "CommitPrefEdits"})
public class NavActivity extends FragmentActivity {
    private ViewPager pager;
    private int navMode;
    private NavPageAdapter adapter;
    // Set in onCreate; ExploreClickListener measures the time since launch from it to choose how
    // soon enterMain runs.
    long startTime = 0;
    boolean exitPending = false;
    // Created as a field initializer, so it exists before onCreate posts message 2 to it.
    Handler handler = new NavHandler(this);
    LinearLayout indicatorLayout;
    private SharedPreferences prefs;

    // Set to this activity in onCreate; it is null before then, and the adapter and handlers
    // depend on it.
    Context context;

    // Builds its page list once, from feature switches 2, 5, 3 and 4 in that order. A page that is
    // switched off is simply absent and the rest close up; with all four off the pager has no
    // pages.
    public final class NavPageAdapter extends PagerAdapter {
        final NavActivity activity = NavActivity.this;
        public final ArrayList<String> pageNames;
        /**
         * Cached id of bt_explore. It stays 0 while the lookup fails, so the lookup is retried on
         * every instantiateItem.
         */
        private int exploreButtonId;

        public NavPageAdapter() {
            this.pageNames = new ArrayList<>(4);
            FeatureSwitch fs = FeatureSwitch.getInstance();
            if (fs.isEnabled(context, 2)) {
                pageNames.add("nav_page1");
            }
            if (fs.isEnabled(context, 5)) {
                pageNames.add("nav_page2");
            }
            if (fs.isEnabled(context, 3)) {
                pageNames.add("nav_page3");
            }
            if (fs.isEnabled(context, 4)) {
                pageNames.add("nav_page4");
            }
        }


        @Override
        public final int getCount() {
            return this.pageNames.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            View view = ResourceLookup.inflateLayout(context, pageNames.get(position));
            if (exploreButtonId == 0) {
                exploreButtonId = ResourceLookup.getViewId(context, "bt_explore");
            }
            if (exploreButtonId != 0) {
                // Only the last page shows and wires the button; with three pages, only position 2
                // gets it.
                if (position + 1 == pageNames.size()) {
                    // last page
                    View button = view.findViewById(exploreButtonId);
                    if (button != null) {
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new ExploreClickListener(this));
                    }
                }
            }

            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // Marks the indicator child at the pager's current position as pressed and gives it the
    // dr_indicate image. A position at or past the child count is ignored.
    private void updateIndicator() {
        if (pager != null && indicatorLayout != null) {
            if (pager.getCurrentItem() < indicatorLayout.getChildCount()) {
                View v = indicatorLayout.getChildAt(pager.getCurrentItem());
                v.setPressed(true);
                if (v instanceof ImageView) {
                    ((ImageView) v).setImageResource(ResourceLookup.getDrawableId(context, "dr_indicate"));
                }
                v.requestLayout();
                indicatorLayout.requestLayout();
            }
        }
    }

    // A package counts as installed only when it has a launch intent; any exception from the
    // package manager counts as not installed.
    static boolean isAppInstalled(final Context context, String packageName) {
        try {
            return context.getPackageManager()
                    .getLaunchIntentForPackage(packageName) != null;
        } catch (Exception e) {
        }
        return false;
    }

    // Starts the main activity in a new task, records nav=1 through a content provider, stores
    // nav=true in prefs and finishes.
    final void enterMain() {
        Intent intent = new Intent();
        hasMessagingApps();
        HelloActivity.onNavFinished(this);
        intent.setComponent(new ComponentName(this.getPackageName(),
                "com.galtenor.kxqp.wechat.main.WXMainActivity"));
        ContentValues cv = new ContentValues();
        cv.put("nav", 1);
        this.getContentResolver().update(Uri.parse("content://com.excean.wxaid.mvoice/sound/uniq_data"), cv, null, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // commit writes synchronously, so the flag is on disk before the activity finishes and the
        // next launch takes the skip path.
        prefs.edit().putBoolean("nav", true).commit();
        finish();
    }

    // Walks SocialAppList.packageNames and counts the packages that have a launch intent, stopping
    // once the count reaches three. Any of three particular packages jumps the count straight to
    // three. For example, two ordinary apps found gives false, and one of the three listed gives
    // true.
    private boolean hasMessagingApps() {
        final PackageManager pm = getPackageManager();
        int appCount = 0;

        for (int i = 0; i < SocialAppList.packageNames.length; i++) {
            // 社交类应用
            final String pkgName = SocialAppList.packageNames[i];
            Intent intent = null;
            try {
                intent = pm.getLaunchIntentForPackage(pkgName);
            } catch (Exception e) {
            }
            if (intent != null) {
                appCount++;
                // 如果常用社交软件（微信，Facebook, Whatsapp）用户已经安装了，
                if (pkgName.equals("com.tencent.mm")
                        || pkgName.equals("com.facebook.katana")
                        || pkgName.equals("com.whatsapp")) {
                    appCount = 3;
                }
                if (appCount >= 3) {
                    break;
                }
            }
        }
        return appCount >= 3;
    }

    @SuppressWarnings("deprecation")
    private void initIndicators() {
        if (indicatorLayout != null) {
            if (ResourceLookup.getDrawableId(context, "dr_indicate") != 0) {
                View item = ResourceLookup.inflateLayout(context, "item_indicate");
                if (item != null) {
                    // Adds views until there is one per page, counting the children the layout
                    // already has. For example, one existing child and four pages adds three, at i
                    // = 1 to 3. Each pass adds the current view and then inflates a fresh one,
                    // because a view can have only one parent.
                    for (int i = indicatorLayout.getChildCount(); i < adapter.pageNames.size(); i++) {
                        indicatorLayout.addView(item);
                        // The two-argument getDrawable with a theme is used from API 22; earlier
                        // versions use the one-argument form.
                        Drawable drawable = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 ? context
                                .getResources().getDrawable(ResourceLookup.getDrawableId(context, "dr_indicate"))
                                : context.getResources().getDrawable(ResourceLookup.getDrawableId(context, "dr_indicate"), null);
                        // Only a view added at position 0 starts pressed with the drawable, which
                        // happens only when the layout had no children.
                        if (i == 0) {
                            item.setPressed(true);
                            if (item instanceof ImageView) {
                                ((ImageView) item).setImageDrawable(drawable);
                            }
                            item.requestLayout();
                        }
                        item = ResourceLookup.inflateLayout(context, "item_indicate");
                    }
                }
            }
        }
    }


    // Index of the indicator child that NavHandler moves; it starts at 0, the page the pager opens
    // on.
    int currentPage = 0;

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        startTime = System.currentTimeMillis();

        // Hides the navigation bar at once; ImmersiveUiListener then reapplies fuller flags
        // whenever visibility changes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(ResourceLookup.inflateLayout(context, "ly_navigation_new"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new ImmersiveUiListener(this));
        prefs = getSharedPreferences("hello",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? MODE_MULTI_PROCESS
                        : MODE_PRIVATE);
        Log.v("NavActivity", "onCreate: ");
        // The flag is false until enterMain stores it, so this branch runs only for the first
        // visit.
        if (!prefs.getBoolean("nav", false)) {
            Intent intent = new Intent("com.galtenor.kxqp.action.upload");
            intent.setComponent(new ComponentName(context.getPackageName(),
                    "com.galtenor.kxqp.SmtServService"));
            context.startService(intent);

            if (isAppInstalled(context, "com.tencent.mm")) {
                // Removing earlier 2 messages leaves one request, sent two seconds after start,
                // and only when that package is installed.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 2000l);
            }
            // The pager below is still built behind this dialog.
            if (GameUtilBuild.isMulitAccount(this)) {
                // 弹出提示
                int styleId = getResources().getIdentifier("theme_dialog_no_title", "style", getPackageName());
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, styleId);
                LayoutInflater factory = LayoutInflater.from(this);
                int viewId = getResources().getIdentifier("nav2_activity_alterdialog", "layout", getPackageName());
                int sureId = getResources().getIdentifier("dialog_sure", "id", getPackageName());
                View alterDialog = factory.inflate(viewId, null);
                Button sureButton = (Button) alterDialog.findViewById(sureId);
                int bgid = getResources().getIdentifier("nav2_dialog", "drawable", getPackageName());
                // A missing drawable gives id 0, which keeps the button's default background.
                if (bgid > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        sureButton.setBackground(getResources().getDrawable(bgid));
                    } else {
                        sureButton.setBackgroundDrawable(getResources().getDrawable(bgid));
                    }
                }
                FinishClickListener finishListener = new FinishClickListener(this);
                sureButton.setOnClickListener(finishListener);
                dialogBuilder.setCancelable(false);
                AlertDialog dialog = dialogBuilder.setView(alterDialog).create();
                // The listener gets the dialog only after create, because the dialog does not
                // exist when the listener is built.
                finishListener.dialog = dialog;
                dialog.show();
            }

            navMode = ResourceLookup.getNavMode(context);

            int vpid = ResourceLookup.getViewId(context, "vp");
            // Without a "vp" view there are no pages, indicators or explore button.
            if (vpid != 0) {
                pager = (ViewPager) findViewById(vpid);
                adapter = new NavPageAdapter();
                pager.setAdapter(adapter);
                pager.setOnPageChangeListener(new PageChangeListener(this));
                int indicatorId = ResourceLookup.getViewId(context, "ll_indicate");
                // setCurrentItem(0) runs only when the indicator layout exists.
                if (indicatorId != 0) {
                    indicatorLayout = (LinearLayout) findViewById(indicatorId);
                    initIndicators();
                    pager.setCurrentItem(0);
                }
            }

        } else {
            // A returning visit shows a short toast and goes straight to enterMain, which also
            // finishes this activity.
            Toast.makeText(context, "errror", Toast.LENGTH_SHORT).show();
            enterMain();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the pressed look of the current indicator when the activity comes back.
        updateIndicator();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            updateIndicator();
        }
    }
}
