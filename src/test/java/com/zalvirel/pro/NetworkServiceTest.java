/*
 * Drives NetworkService under Robolectric. One-second ticks turn the change in total received
 * bytes into today's mobile or Wi-Fi figure and into the day, month and year tables. A new day
 * resets today's figures, and screen and boot broadcasts stop and start the service. The
 * notification's title, text, icon and visibility follow the stored settings. start() zeroes the
 * traffic counters and runs the first tick, tick() sets a new total and advances one second, and
 * connect() sets which networks are up.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalvirel.pro.utility.SessionPreferences;
import com.zalvirel.pro.utility.SpeedDatabase;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {
    static final String FOREGROUND = "com.best.internet.speed.meter.action.startforeground";

    /**
     * Robolectric gives each test a fresh application, so these preferences start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionPreferences usage = new SessionPreferences(app);

    /** Creates the service, starts it as the splash does and runs its first tick. */
    static NetworkService start() {
        // Zeroing both counters sets the baseline the first tick measures from, so later totals
        // are the bytes received since start.
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
        NetworkService service = Robolectric.buildService(NetworkService.class).create().get();
        // This is the same action the splash sends; tests that restart the service pass the later
        // start ids 2 and 3.
        service.onStartCommand(new Intent(FOREGROUND), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    static List<Notification> notifications(Context context) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Sets the cumulative received total, not a delta, and advances the main looper by one second
     * so the repeating work runs once.
     */
    private static void tick(int rxBytes) {
        ShadowTrafficStats.setTotalRxBytes(rxBytes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void connect(boolean mobile, boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private static NetworkInfo network(int type, boolean connected) {
        // Marks the network available either way; only the state flags differ between connected
        // and not connected.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Scans the whole table and keeps the last row with the date, as "mobile/wifi", returning null
     * when none matches. Each call opens and closes its own database.
     */
    private String row(String table, String date) {
        SpeedDatabase database = new SpeedDatabase(app);
        database.openDatabase();
        Cursor cursor = database.queryTable(table);
        String found = null;
        while (cursor.moveToNext()) {
            if (cursor.getString(cursor.getColumnIndex("date")).equals(date)) {
                found = cursor.getString(cursor.getColumnIndex("mobile_data")) + "/" + cursor.getString(cursor.getColumnIndex("wifi_data"));
            }
        }
        cursor.close();
        database.close();
        return found;
    }

    private static String title(NetworkService service) {
        return shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void ticksAddTrafficByConnectionToTodayAndTheTables() {
        start();
        // With no connect() call, the default network state makes the first 50000 bytes count as
        // mobile: 50 units, one per 1000 bytes.
        tick(50000);
        assertEquals(50, usage.getTodayMobileData());
        connect(false, true);
        // Once Wi-Fi is up only the 30000 new bytes go to Wi-Fi, and the mobile figure stays at
        // 50.
        tick(80000);
        assertEquals(50, usage.getTodayMobileData());
        assertEquals(30, usage.getTodayWifiData());

        Date now = new Date();
        // Each table keys its rows by a date of its own precision, so all three hold today's
        // 50/30.
        assertEquals("50/30", row("day_speed", new SimpleDateFormat("yyyy/MM/dd").format(now)));
        assertEquals("50/30", row("month_speed", new SimpleDateFormat("yyyy/MM").format(now)));
        assertEquals("50/30", row("year_speed", new SimpleDateFormat("yyyy").format(now)));
    }

    @Test
    public void aNewDayResetsTodaysFigures() {
        // The same day of the month in another month of this year is another day.
        Calendar other = Calendar.getInstance();
        // January is avoided only when it is the current month, since then the stored date would
        // be today.
        other.set(Calendar.MONTH, other.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.MARCH : Calendar.JANUARY);
        usage.setLastDate(other.getTime());
        usage.setTodayMobileData(999);
        usage.setTodayWifiData(999);

        start();
        // The 999 from the old day is dropped: today restarts at 0 and gains only the 7 units of
        // this tick, and the last date becomes today.
        tick(7000);
        assertEquals(7, usage.getTodayMobileData());
        assertEquals(0, usage.getTodayWifiData());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), new SimpleDateFormat("yyyy/MM/dd").format(usage.getLastDate()));
    }

    @Test
    public void aDeviceWithoutMobileRadioCountsWifiAndKeepsTheNotification() {
        usage.setShowNp(true);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry stands for a device with no mobile radio; with network check on,
        // Wi-Fi alone must keep the notification up.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
        NetworkService service = start();
        tick(9000);
        assertEquals(9, usage.getTodayWifiData());
        assertEquals(1, notifications(service).size());
    }

    @Test
    public void screenOffStopsTicksAndScreenOnRestartsThem() {
        NetworkService service = start();
        // Screen off makes the app start the service with "stop_repeat". Robolectric only records
        // that start, so the test hands the intent to onStartCommand itself.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals("stop_repeat", off.getAction());
        service.onStartCommand(off, 0, 2);
        // Two ticks while stopped leave today at 0, and the total stays at 10000 across both.
        tick(10000);
        tick(10000);
        assertEquals(0, usage.getTodayMobileData());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Screen on restarts the ticks, and the first one counts the 10000 bytes from the stopped
        // period once, giving 10.
        assertEquals(10, usage.getTodayMobileData());
    }

    @Test
    public void bootStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), boot.getComponent().getClassName());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, boot.getAction());

        // The boot intent is replayed into a new service, which must post exactly one
        // notification.
        NetworkService service = Robolectric.buildService(NetworkService.class, boot).create().get();
        service.onStartCommand(boot, 0, 1);
        assertEquals(1, notifications(service).size());
    }

    @Test
    public void withNetworkCheckOnTheNotificationGoesWithTheNetwork() {
        NetworkService service = start();
        assertEquals(1, notifications(service).size());
        usage.setShowNp(true);
        // With network check on and both networks down, the notification is withdrawn and the
        // service is started again.
        connect(false, false);
        tick(5000);
        assertTrue(notifications(service).isEmpty());
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationTitleFollowsSpeedAndLimitSettings() {
        NetworkService service = start();
        // Speeds are in KB/s; with down speed off, only the download figure shows.
        service.updateNotification(900, 20);
        assertEquals("Speed: 900 KB/s", title(service));

        usage.setShowDownSpeed(true);
        // 1500 KB/s shows as 1 MB/s, a whole number, and the upload figure joins the title.
        service.updateNotification(1500, 20);
        assertEquals("Down: 1 MB/s  Upload: 20 KB/s", title(service));

        usage.setDataLimitOn(true);
        usage.setDataLimit(1000);
        usage.setTotalMobileData(500000);
        // A limit of 1000 and a total of 500000 give 500 MB used, 50.0% of the limit, so the limit
        // is in MB and the total uses the same units as today's figures.
        service.updateNotification(900, 20);
        assertEquals("Down: 900 KB/s  Up: 20 KB/s   500 MB (50.0%) used", title(service));

        usage.setShowDownSpeed(false);
        service.updateNotification(900, 20);
        assertEquals("Speed: 900 KB/s   500 MB (50.0%) used", title(service));

        // A limit of zero shows no usage.
        usage.setDataLimit(0);
        service.updateNotification(900, 20);
        assertEquals("Speed: 900 KB/s", title(service));
    }

    @Test
    public void notificationTextIconAndVisibility() {
        NetworkService service = start();
        usage.setTodayMobileData(250000);
        usage.setTodayWifiData(1500000);
        // 250000 and 1500000 read as 250 MB and 1 GB, so this text drops the decimals that the
        // home page shows.
        service.updateNotification(7, 0);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Mobile: 250 MB   Wi-Fi: 1 GB", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.VISIBILITY_SECRET, notification.visibility);

        // The pairs straddle the icon bands at 1000, 11000 and 200000 KB/s, so each band edge and
        // the value just above it are checked.
        long[] speeds = {7, 1000, 1001, 11000, 11001, 200000, 200001};
        String[] icons = {"wkb007", "wkb1000", "wmb010", "wmb100", "wmb101", "wmb290", "wmb291"};
        for (int i = 0; i < speeds.length; i++) {
            service.updateNotification(speeds[i], 0);
            assertEquals(icons[i], app.getResources().getResourceEntryName(
                    shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId()));
        }
        // A language whose decimal mark is a comma picks the same icon.
        new com.zalvirel.pro.utility.LocaleHelper(app).setLocale("de");
        service.updateNotification(1501, 0);
        assertEquals("wmb015", app.getResources().getResourceEntryName(
                shadowOf(service).getLastForegroundNotification().getSmallIcon().getResId()));

        // Turning the clear-notification setting off switches the lock-screen visibility from
        // secret to private.
        usage.setClearNotification(false);
        service.updateNotification(7, 0);
        assertEquals(Notification.VISIBILITY_PRIVATE, shadowOf(service).getLastForegroundNotification().visibility);
    }
}
