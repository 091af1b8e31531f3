/*
 * Follows a cold launch. The splash clears the stop flag, starts the service with the foreground
 * action and opens the main screen after a delay. The main screen then shows today's stored mobile
 * figure on the home page. The stop flag is set first so the test can see the splash clear it.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalvirel.pro.utility.SessionPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsTheServiceThenOpensHomeWithTodaysFigures() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SessionPreferences usage = new SessionPreferences(RuntimeEnvironment.getApplication());
        usage.setStop(true);
        // 2500000 stored units show as "2.5" with unit " GB", on the same scale as 512300 showing
        // as 512.3 MB in MainActivityTest.
        usage.setTodayMobileData(2500000);
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class, launcher).setup().get();

        assertFalse(usage.isStop());
        Intent service = shadowOf(splash.getApplication()).getNextStartedService();
        assertEquals(NetworkService.class.getName(), service.getComponent().getClassName());
        assertEquals(NetworkServiceTest.FOREGROUND, service.getAction());

        // Nothing has started at 1400 ms, but 100 ms more, 1500 ms in all, brings the main screen,
        // so the delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());

        // The intent the splash started is replayed to build MainActivity, as the system would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivityTest.current(activity) instanceof HomeFragment);
        assertEquals("2.5", ((TextView) activity.findViewById(R.id.tvMobile)).getText().toString());
        assertEquals(" GB", ((TextView) activity.findViewById(R.id.tvMobileSize)).getText().toString());
    }
}
