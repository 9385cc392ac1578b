/*
 * Checks a cold start as the launcher opens it. The package's launch intent starts
 * MySplashActivity, whose white splash hands over to AppActivity after the stub's 2-second delay.
 * AppActivity's start-up then opens an analytics session.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.cocos.analytics.util.Preferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherSplashHandsOverToAppActivityWhichStartsAnalytics() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class, launch).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash stub's View is the first child under android.R.id.content, so its
        // ColorDrawable carries getBackgroundColor, expected to be white.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // Advancing the main looper by 2 s lets the stub's 2000 ms postDelayed call onSplashStop.
        // After that, the splash is expected to be finishing and to have started AppActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());

        // Builds AppActivity from the very intent the splash started; setup() runs its resume.
        AppActivity app = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // the analytics' first resume opened a session
        assertEquals(32, new Preferences(app).getString("session_id").length());
    }
}
