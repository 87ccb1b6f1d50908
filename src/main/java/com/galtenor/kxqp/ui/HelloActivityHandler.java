/*
 * Runs HelloActivity's deferred steps by message code. Codes 0 and 4 start SmtServService with an
 * init or upload intent, 1 shows the guide when the "guide_viewed" flag is unset, and 9 finishes
 * the activity. Every case reads state held by the activity, such as its context and comApkNames.
 * That state must therefore be set before a message is sent. Other codes are ignored.
 */
package com.galtenor.kxqp.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class HelloActivityHandler extends Handler {

    final HelloActivity activity;

    HelloActivityHandler(HelloActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 0:
                intent = new Intent("com.galtenor.kxqp.action.init");
                // The explicit component makes the intent reach the service inside this package,
                // whatever the action string.
                intent.setComponent(new ComponentName(activity.context.getPackageName(),
                        "com.galtenor.kxqp.SmtServService"));
                activity.context.startService(intent);
                break;
            case 1:
                // MODE_MULTI_PROCESS from API 11 on matches how NavActivity opens the same "hello"
                // prefs.
                if (!activity.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getBoolean("guide_viewed", false)) {
                    if (activity.launchRequest == null) {
                        // The guide appears only when no launch request is pending and either no
                        // apps were counted or an index was selected, meaning not -1. The activity
                        // then finishes unless it is already finishing.
                        if (HelloActivity.appCount == 0 || HelloActivity.selectedIndex != -1) {
                            activity.showGuide();
                            if (activity != null && !activity.isFinishing()) {
                                activity.finish();
                            }
                        }
                    }
                }
                break;
            case 4:
                // Uploads nothing when comApkNames is null or empty; otherwise its text travels as
                // the "comApkNames" extra together with defDisplayStyle.
                if (activity.comApkNames != null && !"".equals(activity.comApkNames.toString()) && activity.comApkNames.length() > 0) {
                    intent = new Intent("com.galtenor.kxqp.action.upload");
                    intent.setComponent(new ComponentName(activity.context.getPackageName(),
                            "com.galtenor.kxqp.SmtServService"));
                    Log.d(HelloActivity.TAG, "upload: " + activity.comApkNames.toString());
                    intent.putExtra("comApkNames", activity.comApkNames.toString());
                    intent.putExtra("defDisplayStyle", HelloActivity.defDisplayStyle);
                    activity.context.startService(intent);
                }
                break;
            case 9:
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
