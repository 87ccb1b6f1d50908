/*
 * Forwards each page selection to NavActivity's handler as message 4, with the position in arg1,
 * where NavHandler moves the indicator. Scroll callbacks are ignored.
 */
package com.galtenor.kxqp.ui;

import android.os.Message;
import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final NavActivity activity;

    PageChangeListener(NavActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // Posting the message, rather than acting inline, runs the indicator change after the
        // pager's callback has returned.
        Message message = this.activity.handler.obtainMessage(4);
        message.arg1 = position;
        this.activity.handler.sendMessage(message);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
