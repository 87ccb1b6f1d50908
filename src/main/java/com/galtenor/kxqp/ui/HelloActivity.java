package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.galtenor.kxqp.swipe.SocialAppList;

/**
 * The launcher: starts the service, uploads the installed social apps' names, then after a short
 * splash shows the guide on a first start, and finishes.
 */
public class HelloActivity extends Activity {
    static final String TAG = "HelloActivity";
    static final long SPLASH_DELAY = 1500;
    static int appCount = 0;
    static int selectedIndex = -1;
    static int defDisplayStyle = 0;

    Context context;
    Uri launchRequest;
    final StringBuilder comApkNames = new StringBuilder();
    final Handler handler = new HelloActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        launchRequest = getIntent().getData();
        for (String pkgName : SocialAppList.packageNames) {
            if (NavActivity.isAppInstalled(this, pkgName)) {
                // A comma goes only between entries, e.g. "com.tencent.mm,com.whatsapp"; this
                // stays empty when none is installed.
                comApkNames.append(comApkNames.length() > 0 ? "," : "").append(pkgName);
            }
        }
        // Messages 0 and 4 run on the next loop turn; 1 and 9 run only after the 1.5 s splash.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(4);
        handler.sendEmptyMessageDelayed(1, SPLASH_DELAY);
        handler.sendEmptyMessageDelayed(9, SPLASH_DELAY);
    }

    void showGuide() {
        startActivity(new Intent(this, NavActivity.class));
    }

    /** Records the guide as viewed, in the "hello" prefs that message 1 reads. */
    static void onNavFinished(NavActivity activity) {
        // commit() writes at once, so the flag is stored before the caller goes on.
        activity.getSharedPreferences("hello", MODE_MULTI_PROCESS).edit()
                .putBoolean("guide_viewed", true).commit();
    }
}
