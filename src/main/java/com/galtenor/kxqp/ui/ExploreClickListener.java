/*
 * Handles a tap on the last guide page's explore button by opening the main screen. It opens it at
 * once or after a delay, measured from when NavActivity started, that NavHandler carries out as
 * message 3.
 */
package com.galtenor.kxqp.ui;

import android.view.View;

final class ExploreClickListener implements View.OnClickListener {

    final NavActivity.NavPageAdapter adapter;

    ExploreClickListener(NavActivity.NavPageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (!this.adapter.activity.exitPending) {
            long duration = Math.abs(System.currentTimeMillis() - this.adapter.activity.startTime);
            if (duration > 3000) {
                this.adapter.activity.enterMain();
                return;
            }
            // Set before queuing, so further taps do nothing while the delayed message 3 is
            // pending.
            this.adapter.activity.exitPending = true;
            this.adapter.activity.handler.removeMessages(3);
            // Waits out the rest of three seconds, but at least one second: a tap at 1200 ms waits
            // 1800 ms, and a tap at 2500 ms waits 1000 ms.
            long delay = 3000 - duration > 1000 ? 3000 - duration : 1000;
            this.adapter.activity.handler.sendEmptyMessageDelayed(3, delay);

        }
    }

}
