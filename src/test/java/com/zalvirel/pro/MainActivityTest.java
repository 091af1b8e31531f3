/*
 * Runs MainActivity under Robolectric: the home figures and their refresh on an EventBus post, the
 * drawer entries by list position, the share, contact and rate intents, the stop entry, and the
 * rating prompt on back. launch(), clickDrawer() and press() idle the main looper after each step
 * so that posted fragment changes and UI work finish before the asserts. current() is also used by
 * LaunchTest.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalvirel.pro.utility.Placeholder;
import com.zalvirel.pro.utility.SessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void clickDrawer(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lvDrawerMenu);
        // Clicks with no row view, passing the position also as the id. The tests below use
        // positions 1 to 7 as home, statistics, settings, share, contact, rate and stop.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTodaysFiguresAndRefreshesOnEvent() {
        MainActivity activity = launch();
        assertEquals("0.0", text(activity, R.id.tvMobile));

        SessionPreferences usage = new SessionPreferences(activity);
        // 512300 and 1234567 show as 512.3 MB and 1.23 GB, so one MB is 1000 stored units and one
        // GB is 1000000. Their sum, 1746867, shows as 1.75 GB on the ticker.
        usage.setTodayMobileData(512300);
        usage.setTodayWifiData(1234567);
        // Posting a Placeholder makes the home page reread the stored figures.
        org.greenrobot.eventbus.EventBus.getDefault().post(new Placeholder());

        assertEquals("512.3 MB", text(activity, R.id.tvMobile) + text(activity, R.id.tvMobileSize));
        assertEquals("1.23 GB", text(activity, R.id.tvWifi) + text(activity, R.id.tvWiFiSize));
        assertEquals("1.75", ((com.robinhood.ticker.TickerView) activity.findViewById(R.id.tvData)).getText());
        assertEquals(" GB", text(activity, R.id.tvSize));

        // A language whose decimal mark is a comma shows the same figure.
        usage.setLanguage("de");
        // The locale change is applied before the next post, and 2500 must still read 2.5 MB with
        // a point.
        new com.zalvirel.pro.utility.LocaleHelper(activity).setLocale(usage.getLanguage());
        usage.setTodayMobileData(2500);
        org.greenrobot.eventbus.EventBus.getDefault().post(new Placeholder());
        assertEquals("2.5 MB", text(activity, R.id.tvMobile) + text(activity, R.id.tvMobileSize));
    }

    @Test
    public void drawerOpensScreensAndBackClosesThenReturnsHome() {
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // On the home page the back-arrow button opens the drawer.
        activity.findViewById(R.id.ibBack).performClick();
        // The slide only completes when its scroll frames run, so the drawer state is checked
        // after settle().
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Back first closes an open drawer instead of leaving the screen.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        clickDrawer(activity, 2);
        assertTrue(current(activity) instanceof DataFragment);
        assertEquals(activity.getString(R.string.lbl_statistics), text(activity, R.id.txtTitle));
        clickDrawer(activity, 3);
        assertTrue(current(activity) instanceof SettingFragment);
        assertEquals(activity.getString(R.string.settings), text(activity, R.id.txtTitle));
        clickDrawer(activity, 1);
        assertTrue(current(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.lbl_Today_use), text(activity, R.id.txtTitle));

        clickDrawer(activity, 3);
        // Back from a screen other than home returns to home and keeps the activity open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareContactAndRateStartTheirIntents() {
        MainActivity activity = launch();
        clickDrawer(activity, 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent arrives wrapped in a chooser, so the inner intent is read from its
        // extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zalvirel.pro"));

        clickDrawer(activity, 5);
        // The contact intent is wrapped the same way, and the first recipient is checked.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("contact@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        clickDrawer(activity, 6);
        assertEquals(Uri.parse("market://details?id=com.zalvirel.pro"), shadowOf(activity).getNextStartedActivity().getData());

        // With no app for the market link, the web page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        clickDrawer(activity, 6);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.zalvirel.pro"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void stopEntryStoresTheFlagAndWithdrawsTheNotification() {
        // The service is started first so the stop entry has a running service to stop.
        NetworkService service = NetworkServiceTest.start();
        MainActivity activity = launch();
        clickDrawer(activity, 7);

        assertTrue(new SessionPreferences(activity).isStop());
        assertEquals(NetworkService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("com.best.internet.speed.meter.action.startforeground", start.getAction());
        assertTrue(activity.isFinishing());

        // Feeding the foreground start back to the service while the stop flag is stored must
        // leave no notification.
        service.onStartCommand(start, 0, 2);
        assertTrue(NetworkServiceTest.notifications(service).isEmpty());
    }

    @Test
    public void ratingPromptOnBackFromHome() {
        // The first start stores count 2: back asks, and five stars opens the store page.
        MainActivity activity = launch();
        // Each launch in this test raises the stored START_COUNT by one, as the counts in the
        // comments show: 2, 3, 4, then 6 and 8 after the writes.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // BUTTON_POSITIVE is the five-star button.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=com.zalvirel.pro"), shadowOf(activity).getNextStartedActivity().getData());

        // Count 3 is odd: back leaves at once.
        activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // There is still one dialog in all, because the shown list keeps dialogs from earlier
        // launches in the same test.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Count 4: not now finishes.
        activity = launch();
        activity.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // Count 6: never stores the choice and finishes; no prompt after it.
        activity.getSharedPreferences("EMO_KEY", Context.MODE_PRIVATE).edit().putInt("START_COUNT", 5).commit();
        activity = launch();
        activity.onBackPressed();
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("EMO_KEY", Context.MODE_PRIVATE).getBoolean("IS_RATE_IGNORED", false));
        // 7 makes the next count 8, which would prompt but for the stored choice; the three
        // dialogs come from counts 2, 4 and 6.
        activity.getSharedPreferences("EMO_KEY", Context.MODE_PRIVATE).edit().putInt("START_COUNT", 7).commit();
        activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Clicks a button of the latest dialog and idles so its listener's work, such as starting the
     * store intent, has run before the asserts.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the frames that would draw the drawer's slide; Robolectric draws none itself. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 20 ms give 1.2 s of frames, which the asserts show is enough for the slide
        // to finish either way.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * The fragment in the content frame; the tests tell screens apart by its class.
     */
    static androidx.fragment.app.Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }
}
