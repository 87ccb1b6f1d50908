/*
 * Reapplies full-screen flags to NavActivity's window each time the system UI visibility changes.
 * Bars the user brings up are therefore hidden again.
 */
package com.galtenor.kxqp.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

final class ImmersiveUiListener implements View.OnSystemUiVisibilityChangeListener {

    final NavActivity activity;

    ImmersiveUiListener(NavActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("InlinedApi")
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // From KitKat on, sticky immersive mode lets swiped-in bars hide themselves again; older
        // versions get only low-profile dimming.
        this.activity.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LOW_PROFILE));
    }
}
