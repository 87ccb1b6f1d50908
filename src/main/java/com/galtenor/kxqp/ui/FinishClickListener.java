package com.galtenor.kxqp.ui;

import android.view.View;

/**
 * Used by the non-cancelable multi-account dialog; its button is the only way to leave, and it
 * closes the whole activity.
 */
final class FinishClickListener implements View.OnClickListener {
    final NavActivity activity;

    FinishClickListener(NavActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
