/*
 * Checks HelloActivity's start-up under Robolectric: the services it starts, when it opens the
 * guide, and that it finishes. Each launch idles 5 s of fake time, past the 1500 ms splash, so the
 * delayed messages have run.
 */
package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelloActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private HelloActivity launch(Intent intent) {
        HelloActivity activity = Robolectric.buildActivity(HelloActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return activity;
    }

    @Test
    public void firstStartInitsOpensGuideAndFinishes() {
        HelloActivity activity = launch(null);
        assertEquals("com.galtenor.kxqp.action.init", shadowOf(app).getNextStartedService().getAction());
        assertEquals(NavActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noGuideOnceViewedOrWithLaunchRequest() {
        // A data URI on the launch intent counts as a launch request, which keeps the guide closed
        // even on a first start.
        HelloActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kxqp://open")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // Mode 0 is MODE_PRIVATE and opens the same "hello" file that onNavFinished writes.
        app.getSharedPreferences("hello", 0).edit().putBoolean("guide_viewed", true).commit();
        activity = launch(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadsInstalledSocialAppNamesOnly() {
        launch(null);
        // The init service is consumed first, and with no listed app installed, no upload follows
        // it.
        shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());

        NavActivityTest.install("com.whatsapp");
        // The upload names only the listed package, with no comma, because it is the only match.
        NavActivityTest.install("org.example.notes");
        launch(null);
        shadowOf(app).getNextStartedService();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("com.galtenor.kxqp.action.upload", upload.getAction());
        assertEquals("com.whatsapp", upload.getStringExtra("comApkNames"));
        // A default of -1 makes the check fail if the extra is missing.
        assertEquals(0, upload.getIntExtra("defDisplayStyle", -1));
    }
}
