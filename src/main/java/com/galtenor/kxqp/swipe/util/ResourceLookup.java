package com.galtenor.kxqp.swipe.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up the app's own resources by name; an id of 0 means the resource is missing.
 */
public final class ResourceLookup {

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches, so callers must check the id before using
        // it.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Returns the inflated layout, or null when there is no layout of that name. */
    public static View inflateLayout(Context context, String name) {
        int id = getId(context, name, "layout");
        // With a null root, the layout's own root layout params are not applied.
        return id == 0 ? null : LayoutInflater.from(context).inflate(id, null);
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /** The system's navigation bar mode (config_navBarInteractionMode), 0 when the system has none. */
    public static int getNavMode(Context context) {
        Resources res = context.getResources();
        // This is a framework resource, looked up in the "android" package; some systems lack it.
        int id = res.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id == 0 ? 0 : res.getInteger(id);
    }
}
