/*
 * Runs the app's startup path from start to finish. The splash is built from a launcher intent.
 * The service start it queued is then built and started by hand, and the clock is advanced so that
 * the splash's later step to MainActivity runs. MainActivity is then built from the intent the
 * splash sent. The test prints its title, drawer entries and traffic labels, along with the
 * foreground notification the service posted. Finally it draws the decor view into a bitmap and
 * writes it out as a PNG.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the host's part: starts the app as the launcher icon would, prints what the main screen
 * and the notification show, and saves a picture of the main screen. Run it with
 * mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the splash through create, start and resume. During these steps it queues
        // a service start and, later, the start of MainActivity.
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class, launch).setup().get();

        Intent serviceIntent = shadowOf(splash.getApplication()).getNextStartedService();
        assertNotNull("the splash started no service", serviceIntent);
        // Robolectric only records startService, so the service is created and its onStartCommand
        // is called directly, with flags 0 and start id 1. This is what makes it post the
        // foreground notification that is read further down.
        NetworkService service = Robolectric.buildService(NetworkService.class, serviceIntent).create().get();
        service.onStartCommand(serviceIntent, 0, 1);

        // Advances the paused main looper's clock by 1500 ms, so work scheduled within that time
        // runs. If the splash waited longer than this, next would be null and the assert below
        // would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the splash sent, so any extras it carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((TextView) main.findViewById(R.id.txtTitle)).getText());
        ListView drawer = main.findViewById(R.id.lvDrawerMenu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a new row for each position. Rows without
            // tvMenuName are skipped.
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView name = row.findViewById(R.id.tvMenuName);
            if (name != null) {
                System.out.println("Drawer: " + name.getText());
            }
        }
        System.out.println("Mobile: " + text(main, R.id.tvMobile) + text(main, R.id.tvMobileSize));
        System.out.println("Wi-Fi: " + text(main, R.id.tvWifi) + text(main, R.id.tvWiFiSize));
        // tvData is a TickerView, so it is read through its own getText instead of the text()
        // helper.
        System.out.println("Total: " + ((com.robinhood.ticker.TickerView) main.findViewById(R.id.tvData)).getText()
                + text(main, R.id.tvSize));

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull("the service shows no notification", notification);
        // The title and the text are both read from the notification's extras bundle.
        System.out.println("Notification title: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("Notification text: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup(). createBitmap throws if
        // the width or height is 0. The NATIVE graphics mode is what makes draw() produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File screens = new File("target/screens");
        // The path is relative to the working directory. The return value is ignored, so a folder
        // that already exists is fine.
        screens.mkdirs();
        File png = new File(screens, "main.png");
        // try-with-resources closes the stream even if compress throws. The quality value of 100
        // is ignored for PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getPath());
    }

    /**
     * Assumes the view exists and is a TextView. Otherwise this throws instead of returning text.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
