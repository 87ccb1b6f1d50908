package com.galtenor.kxqp.config.feature;

import android.content.Context;

/**
 * Feature switches kept in the app's settings; a feature is on unless its switch is set off.
 */
public final class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private FeatureSwitch() {
    }

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    /**
     * A missing key reads as true, so only an explicit false turns a feature off.
     */
    public boolean isEnabled(Context context, int id) {
        return context.getSharedPreferences("feature_switch", Context.MODE_PRIVATE)
                .getBoolean("feature_" + id, true);
    }
}
