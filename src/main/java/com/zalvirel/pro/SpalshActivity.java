/*
 * Shows the splash layout, applies the saved language, restarts NetworkService with the
 * start-foreground action its onStartCommand matches, and moves on to MainActivity through a
 * delayed runnable whose callbacks onDestroy removes.
 */
package com.zalvirel.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalvirel.pro.utility.LocaleHelper;
import com.zalvirel.pro.utility.SessionPreferences;

public class SpalshActivity extends Activity {

    private SessionPreferences usage;
    private LocaleHelper settings;
    private final Handler handler = new Handler();
    private final Runnable navigation = new SplashRunnable(this);


    final void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    private void scheduleNavigation() {
        // Leaves the splash screen after 1500 ms, unless the splash is gone before then.
        handler.postDelayed(navigation, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(navigation);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        usage = new SessionPreferences(this);
        settings = new LocaleHelper(this);
        settings.setLocale(usage.getLanguage());
        Intent intentService = new Intent(SpalshActivity.this, NetworkService.class);
        // The service is stopped first and the stop flag that updateNotification checks is cleared
        // before the start intent is sent, so the first notification can be posted.
        stopService(new Intent(intentService));
        usage.setStop(false);
        Intent service = new Intent(SpalshActivity.this, NetworkService.class);
        service.setAction("com.best.internet.speed.meter.action.startforeground");
        startService(service);
        scheduleNavigation();
    }
}
