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
        // Re-apply the immersive flags on every visibility change, so the bars hide again after
        // the system shows them.
        this.activity.getWindow().getDecorView()
                .setSystemUiVisibility(Build.VERSION.SDK_INT >= 19 ? 5894 : 1799);
    }
}
