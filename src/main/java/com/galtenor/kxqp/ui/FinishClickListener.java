package com.galtenor.kxqp.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Used by the non-cancelable multi-account dialog; its button is the only way to leave, and it
 * closes the dialog and the whole activity.
 */
final class FinishClickListener implements View.OnClickListener {
    final NavActivity activity;
    Dialog dialog;

    FinishClickListener(NavActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
