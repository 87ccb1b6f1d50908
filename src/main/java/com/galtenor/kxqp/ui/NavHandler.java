/*
 * Carries out NavActivity's posted and delayed work by message code. Code 1 finishes the activity,
 * 2 asks SmtServService to add one package, 3 opens the main screen through enterMain, and 4 moves
 * the page indicator. NavActivity's onCreate sends 2, ExploreClickListener sends 3 and
 * PageChangeListener sends 4.
 */
package com.galtenor.kxqp.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class NavHandler extends Handler {

    final NavActivity activity;

    NavHandler(NavActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                this.activity.finish();
                break;
            case 2:
                Intent intent = new Intent("com.galtenor.kxqp.action.addApps");
                intent.setComponent(new ComponentName(this.activity.context.getPackageName(),
                        "com.galtenor.kxqp.SmtServService"));
                intent.putExtra("pkgs", "com.tencent.mm");
                this.activity.context.startService(intent);
                break;
            case 3:
                this.activity.enterMain();
                break;
            case 4:
                int index = msg.arg1;
                // Moves the child at currentPage to slot index so the highlight follows the page.
                // For example, going from page 0 to page 2 of four removes child 0 and reinserts
                // it at 2, shifting children 1 and 2 left. Positions at or past the child count
                // change nothing.
                if (index < this.activity.indicatorLayout.getChildCount()) {
                    View currentIndicator = this.activity.indicatorLayout.getChildAt(this.activity.currentPage);
                    this.activity.indicatorLayout.removeView(currentIndicator);
                    this.activity.indicatorLayout.addView(currentIndicator, index);
                    // Updated only when the indicator moved, so it always names the highlighted
                    // child, also after a page past the indicator count.
                    this.activity.currentPage = index;
                }
                break;
            default:
                break;
        }
    }

}
