/*
 * Keeps a notification showing network speed and today's usage. onCreate records the current
 * TrafficStats totals and registers ScreenListner for screen on and off broadcasts. onStartCommand
 * starts, re-posts or removes the TrafficUpdater runnable on a Handler created on the service's
 * main thread, depending on the intent action. updateNotification builds the title from the speeds
 * and the data limit, the text from today's mobile and wifi usage and the icon from the receive
 * speed, then posts it in the foreground or cancels it. saveDailyUsage stores one day's totals
 * through SpeedDatabase.recordDailySpeed.
 */
package com.zalvirel.pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.zalvirel.pro.utility.ScreenListner;
import com.zalvirel.pro.utility.SessionPreferences;
import com.zalvirel.pro.utility.SpeedDatabase;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NetworkService extends Service {

  /**
   * Set to -1 in onCreate, before the first tick.
   */
  long rxLast, txLast;

  SessionPreferences usage;
  Handler handler;

  /**
   * Read in onCreate. TrafficStats totals count from device boot, so these hold the counter
   * values at service creation, advanced by the bytes each tick counts.
   */
  long rxBaseline, txBaseline;
  private BroadcastReceiver screenReceiver;
  private Runnable runnable = new TrafficUpdater(this);

  @Override
  public IBinder onBind(Intent intent) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    usage = new SessionPreferences(this);

    handler = new Handler();
    rxBaseline = TrafficStats.getTotalRxBytes();
    txBaseline = TrafficStats.getTotalTxBytes();
    rxLast = txLast = -1;
    // Screen on and off broadcasts reach only receivers registered at runtime, which is why
    // ScreenListner is registered here and unregistered in onDestroy.
    IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.SCREEN_OFF");
    screenReceiver = new ScreenListner();
    registerReceiver(screenReceiver, filter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(screenReceiver);
    if (handler != null) {
      // Drops any queued run of the runnable before the handler is released.
      handler.removeCallbacks(runnable);
      handler = null;
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    try {
      // The start-foreground action, which SpalshActivity sends, and BOOT_COMPLETED both remove a
      // queued run before posting, so a restart does not leave two runs queued; the zero-speed
      // notification is posted at once instead of waiting for the first tick.
      if ((intent != null && (intent.getAction().equals("com.best.internet.speed.meter.action.startforeground")))
          || (intent != null) && (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))) {
        if (handler != null) {
          handler.removeCallbacks(runnable);
          handler.post(runnable);
        }
        updateNotification(0, 0);
      }

      else if (intent != null && intent.getAction().equals("start_repeat")) {
        // Unlike the start action, this posts without removing a queued run first.
        if (handler != null) {
          handler.post(runnable);
        }
      }

      else if (intent != null && intent.getAction().equals("stop_repeat")) {
        if (handler != null) {
          handler.removeCallbacks(runnable);
        }
      }
    } catch (Exception e) {
      if (handler != null) {
        handler.removeCallbacks(runnable);
        handler.post(runnable);
      }
    }
    // START_STICKY asks the system to recreate the service after killing it; the null intent it
    // then passes matches no branch and posts nothing.
    return START_STICKY;
  }

  /**
   * Maps a speed to a drawable name; getIdentifier returns 0 when no such drawable exists. Up to
   * 1000 the number is padded to three digits: 5 -> "wkb005". From 1001 to 11000 it gets one
   * decimal with the point removed: 2500 -> "2.5" -> "wmb025", while values with two digits before
   * the point, such as 10500 -> "10.5", give "wmb100". From 11001 to 200000 the whole thousands
   * plus 90 are used: 12500 -> 12 -> "wmb102". Above that the icon is fixed.
   */
  private int iconResId(long speedReceive) {
    String speedString = speedReceive + "";
    if (speedReceive <= 1000) {
      speedString = padNumber(speedString);
      return getResources().getIdentifier("wkb" + speedString,
          "drawable", getPackageName());

    } else if (speedReceive > 1000 && speedReceive <= 11000) {
      float val = speedReceive / 1000.0F;
      NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
      formatter.setMinimumFractionDigits(1);
      formatter.setMaximumFractionDigits(1);
      String formatter2 = formatter.format(val);
      if (formatter2.length() == 3) {
        String s = "0" + formatter2.replace(".", "");
        return getResources().getIdentifier("wmb" + s, "drawable",
            getPackageName());
      } else {
        return getResources().getIdentifier("wmb100",
            "drawable", getPackageName());
      }
    } else if (speedReceive > 11000 && speedReceive <= 200000) {
      long nSpeed = speedReceive / 1000;
      String s = (nSpeed + 90) + "";
      return getResources().getIdentifier("wmb" + s, "drawable",
          getPackageName());

    } else {
      return R.drawable.wmb291;

    }
  }

  /**
   * Compares total mobile usage with the limit times 1000: 500000 against a limit of 1000 gives
   * 100 * 500000 / 1000000 = "50.0%". String.format uses the default locale, so the separator may
   * be a comma. sNotification calls this only when the limit is above zero.
   */
  private String usagePercent() {
    float total = usage.getTotalMobileData();
    float limit = usage.getDataLimit() * 1000.0F;
    String percent = String.format("%.1f", 100 * total / limit);
    return percent + "%";
  }

  /**
   * Left-pads to three digits: "5" -> "005", "42" -> "042"; longer strings pass through unchanged.
   */
  private String padNumber(String speedString) {
    if (speedString.length() == 1) {
      speedString = "00" + speedString;
    } else if (speedString.length() == 2) {
      speedString = "0" + speedString;
    } else {
      return speedString;
    }
    return speedString;
  }

  final void saveDailyUsage(Date dt, long mobileUsage, long wifiUsage) {
    // Uses the yyyy/MM/dd pattern that DailyDataFragment parses back; the total is written as the
    // sum of the two values.
    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
    SpeedDatabase speedDatabase = new SpeedDatabase(this);
    speedDatabase.openDatabase();
    speedDatabase.recordDailySpeed(
        df.format(dt),
        mobileUsage + "",
        wifiUsage + "", (mobileUsage + wifiUsage) + "");
    speedDatabase.close();
  }

  /**
   * Static bridge that lets other classes in the package reach the private check.
   */
  static boolean isSameDay(NetworkService service, Date date) {
    return service.isSameDay(date);
  }

  // Compares the year and the day of the year with the current date.
  private boolean isSameDay(Date date) {

    Calendar calNow = Calendar.getInstance();
    Calendar calDate = Calendar.getInstance();
    calNow.setTime(new Date());

    calDate.setTime(date);

    return calNow.get(Calendar.YEAR) == calDate.get(Calendar.YEAR)
        && calNow.get(Calendar.DAY_OF_YEAR) == calDate.get(Calendar.DAY_OF_YEAR);
  }

  /**
   * Switches at 1000 and divides by 1000, truncating: 1000 -> "1000 KB/s", 1001 -> "1 MB/s".
   */
  private String formatSpeed(long speed) {
    String sSpeed = "";
    if (speed <= 1000) {
      sSpeed = speed + " KB/s";
    } else if (speed > 1000) {
      sSpeed = (speed / 1000) + " MB/s";
    } else {
      sSpeed = speed + " KB/s";
    }
    return sSpeed;
  }

  private String sNotification(long speedReceive, long speedTransmit) {
    String sNotification = "";
    // With down speed on, both directions are shown, otherwise only the receive speed; when the
    // data limit is on and above zero, the mobile total and its share of the limit are appended.
    if (usage.isShowDownSpeed()) {
      if (!usage.isDataLimitOn()
          || usage.getDataLimit() <= 0) {
        sNotification = getString(R.string.down) + " "
            + formatSpeed(speedReceive) + "  "
            + getString(R.string.upload) + " "
            + formatSpeed(speedTransmit);
      } else {
        sNotification = getString(R.string.down) + " "
            + formatSpeed(speedReceive) + "  "
            + getString(R.string.up) + " "
            + formatSpeed(speedTransmit) + "   " + this.formatBytes(usage.getTotalMobileData()) + " (" + usagePercent() + ") " + getString(R.string.used);
      }
    } else {
      if (!usage.isDataLimitOn()
          || usage.getDataLimit() <= 0) {
        sNotification = getString(R.string.speed) + " "
            + formatSpeed(speedReceive);
      } else {
        sNotification = getString(R.string.speed) + " "
            + formatSpeed(speedReceive) + "   " + this.formatBytes(usage.getTotalMobileData()) + " (" + usagePercent() + ") " + getString(R.string.used);
      }

    }
    return sNotification;
  }

  final boolean isMobileConnected() {
    ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo mobileNetwork = conManager.
        getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    // A device without a mobile radio has no network info for that type.
    return mobileNetwork != null && mobileNetwork.isConnected();
  }

  /**
   * Same thresholds and divisor as formatSpeed: 900 -> "900 KB", 1001 -> "1 MB".
   */
  private String formatBytes(long bytes) {
    String sBytes = "";
    if (bytes <= 1000) {
      sBytes = bytes + " KB";
    } else if (bytes > 1000) {
      sBytes = (bytes / 1000) + " MB";
    } else {
      sBytes = bytes + " KB";
    }
    return sBytes;
  }

  final boolean isNetworkAvailable() {
    // When this preference is off the method returns true without checking, so the notification is
    // posted even with no connection.
    if (usage.isShowNp()) {
      ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
      NetworkInfo wifiNetwork = conManager.
          getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      boolean wifiConnected = wifiNetwork.isConnected();
      boolean mobileConnected = isMobileConnected();
      return mobileConnected || wifiConnected;
    }
    return true;
  }

  private String formatDataSize(long size) {
    String suffix = " MB";
    // Integer division truncates at each step: 999999 -> "999 MB", 1500000 -> 1500 -> "1 GB".
    long formatSize = size / 1000;
    if (formatSize < 1000) {
      return formatSize + suffix;
    } else {
      suffix = " GB";
      return (formatSize / 1000) + suffix;
    }
  }

  public void updateNotification(long speedReceive, long speedTransmit) {
    NotificationManager nMN = (NotificationManager) getApplicationContext()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    Intent notificationIntent = new Intent(getApplicationContext(),
        MainActivity.class);
    notificationIntent.setAction("com.best.internet.speed.meter.action.main");
    // Tapping the notification opens MainActivity in a new task, clearing any activities already
    // in it.
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    PendingIntent pIntent = PendingIntent.getActivity(
        getApplicationContext(), 0, notificationIntent, 0);


    Notification.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Android 8 and later need a channel; creating one with an ID that already exists keeps the
      // existing channel rather than adding another, so calling this on every update is allowed.
      NotificationChannel mChannel = new NotificationChannel("123456",
          "Internet Speed Meter Pro", android.app.NotificationManager.IMPORTANCE_LOW);
      nMN.createNotificationChannel(mChannel);

      builder = new Notification.Builder(getApplicationContext(), "123456");
    } else {
      builder = new Notification.Builder(getApplicationContext());
    }
    builder.setContentTitle(
        sNotification(speedReceive, speedTransmit))
        .setTicker("U :")
        .setContentText(
            getString(R.string.mobile_) + " " + formatDataSize(usage.getTodayMobileData())
                + "   " + getString(R.string.wifi_) + " " + formatDataSize(usage.getTodayWifiData()))
        .setSmallIcon(iconResId(speedReceive))
        .setContentIntent(pIntent);
    if (usage.isClearNotification()) {
      builder.setVisibility(Notification.VISIBILITY_SECRET);
    }
    // Posting and cancelling share ID 10234, so each update replaces the same notification and the
    // cancel removes it.
    if (!usage.isStop() && isNetworkAvailable() == true) {
      startForeground(10234, builder.build());
    } else {
      nMN.cancel(10234);
    }

  }
}
