package com.ixderex.vivancut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app's screens as a user does: from the launcher start to each screen it opens.
 */
final class Screens {

    static SplashActivity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /** The screen that from has just started, launched with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return open(from, cls).get();
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** Home -> custom -> circle cut. */
    static ActivityController<CircleActivity> openCircle(Activity home) {
        home.findViewById(R.id.layout_custom).performClick();
        CustomTypeActivity custom = next(home, CustomTypeActivity.class);
        ((ListView) custom.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        return open(custom, CircleActivity.class);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a button of the dialog shown last. */
    static void clickInDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores settings as the app keeps them, key and value in turn. */
    static void settings(String... keyValues) {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < keyValues.length; i += 2) {
            context.getSharedPreferences("vivancut_config", Context.MODE_PRIVATE).edit()
                    .putString(keyValues[i], keyValues[i + 1]).commit();
        }
    }

    /** Runs the main looper until the condition holds, for work that other threads post. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
