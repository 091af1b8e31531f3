/*
 * Reads and writes app settings and usage counters in one private SharedPreferences file. Each
 * setter fetches the file, puts one key and commits synchronously. Each getter first checks that a
 * context is present and otherwise returns a fixed fallback; the setters have no such check. The
 * last date is kept as a yyyy/MM/dd string and turned back into a Date when read, so only the day
 * survives a round trip.
 */
package com.zalvirel.pro.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SessionPreferences {
    /**
     * Public and set only by the constructor. A null context makes the getters return their
     * fallbacks, while any setter then throws a NullPointerException.
     */
    public Context context;

    // preference names
    private final String prefsName = "AppSession";

    /**
     * Key strings for single values in the AppSession file. Renaming one leaves earlier saved
     * values under the old key, so reads fall back to defaults.
     */
    private final String colorWidgetFontKey = "Color_Widget_Font";

    private final String todayMobileDataKey = "Today_Mobile_Data";
    private final String totalMobileDataKey = "Total_Mobile_Data";
    private final String todayWifiDataKey = "Today_Wifi_Data";


    private final String lastDateKey = "last_date";
    private final String showDownSpeedKey = "show_down_speed";
    private final String stopKey = "stop";
    private final String lockNotificationKey = "lock_notification";
    private final String dataLimitOnKey = "data_limit_on";
    private final String showNpKey = "show_NP";
    private final String dataLimitKey = "data_limit";
    private final String dayKey = "day";
    private final String clearNotificationKey = "clear_notification";
    private final String languageKey = "language";
    private final String notificationActiveKey = "notification_active";

    /**
     * Shared by setLastDate and getLastDate, so stored text and parsing use the same pattern.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");


    public SessionPreferences(final Context ctx) {
        context = ctx;
    }


    /**
     * Returns the stored limit, or 500 both when no value was saved and when there is no context.
     */
    public int getDataLimit() {
        int size = 500;
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            size = sp.getInt(dataLimitKey, 500);
        }
        return size;
    }

    /**
     * Stores the day number that getDay returns; no range is checked.
     */
    public void setDay(int day) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putInt(dayKey, day);
        // Commit the changes
        editor.commit();
    }

    /**
     * Overwrites today's mobile count with the given value rather than adding to it.
     */
    public void setTodayMobileData(long valueSize) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putLong(todayMobileDataKey, valueSize);
        // Commit the changes
        editor.commit();
    }

    /**
     * Stores any string as given; nothing checks that it is a valid language code.
     */
    public void setLanguage(String valueunit) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putString(languageKey, valueunit);
        // Commit the changes
        editor.commit();
    }


    /**
     * Keeps only the year, month and day of the given Date.
     */
    public void setLastDate(Date date) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putString(lastDateKey, sdf.format(date));
        // Commit the changes
        editor.commit();
    }

    public void setDataLimitOn(boolean on) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(dataLimitOnKey, on);
        // Commit the changes
        editor.commit();
    }

    /**
     * Returns the stored date at the start of that day. With nothing stored it saves today and
     * returns the current time, and a parse failure or a missing context also yields the current
     * time.
     */
    public Date getLastDate() {

        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            try {
                // A missing key reads back as the default passed here, so the first call takes
                // this branch and stores today's date.
                if (sp.getString(lastDateKey, "").equals("")) {
                    setLastDate(new Date());
                    return new Date();
                } else {
                    return sdf.parse(sp.getString(lastDateKey, ""));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return new Date();
    }

    /**
     * No bounds are checked; the stored value is what getDataLimit later returns instead of 500.
     */
    public void setDataLimit(int dataLimitSize) {
        // store values
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(dataLimitKey, dataLimitSize);
        editor.commit();
    }

    /**
     * Replaces today's wifi count with the value given; getTodayWifiData returns it, or 0 if never
     * set.
     */
    public void setTodayWifiData(long valueSize) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putLong(todayWifiDataKey, valueSize);
        // Commit the changes
        editor.commit();
    }

    public void setLockNotification(boolean lock) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(lockNotificationKey, lock);
        // Commit the changes
        editor.commit();
    }

    /**
     * Returns 1 when no day was saved or there is no context.
     */
    public int getDay() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getInt(dayKey, 1);
        }
        return 1;
    }



    /**
     * Replaces the stored running mobile total; getTotalMobileData reads it back with 0 as the
     * default.
     */
    public void setTotalMobileData(long valueSize) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putLong(totalMobileDataKey, valueSize);
        // Commit the changes
        editor.commit();
    }

    public void setClearNotification(boolean clear) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(clearNotificationKey, clear);
        // Commit the changes
        editor.commit();
    }

    /**
     * Defaults to "en", a language code that LocaleHelper.setLocale can take.
     */
    public String getLanguage() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getString(languageKey, "en");
        }
        return "en";
    }


    public void setShowDownSpeed(boolean on) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(showDownSpeedKey, on);
        // Commit the changes
        editor.commit();

    }


    /**
     * Returns 0 when nothing was stored or the context is null.
     */
    public long getTodayMobileData() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getLong(todayMobileDataKey, 0);
        }
        return 0;
    }

    public void setShowNp(boolean on) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(showNpKey, on);
        // Commit the changes
        editor.commit();

    }


    public long getTodayWifiData() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getLong(todayWifiDataKey, 0);
        }
        return 0;
    }

    public void setStop(boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(stopKey, value);
        // Commit the changes
        editor.commit();
    }

    /**
     * Reads the value setTotalMobileData wrote, or 0.
     */
    public long getTotalMobileData() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getLong(totalMobileDataKey, 0);
        }
        return 0;
    }

    /**
     * False until setDataLimitOn(true) has been committed.
     */
    public boolean isDataLimitOn() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(dataLimitOnKey, false);
        }
        return false;
    }

    public boolean isLockNotification() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(lockNotificationKey, false);
        }
        return false;
    }

    /**
     * Unlike the other flags, this one defaults to true when no value is saved, yet returns false
     * when there is no context.
     */
    public boolean isClearNotification() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(clearNotificationKey, true);
        }
        return false;
    }

    public boolean isShowDownSpeed() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(showDownSpeedKey, false);
        }
        return false;
    }

    public boolean isShowNp() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(showNpKey, false);
        }
        return false;
    }

    public void setNotificationActive(boolean active) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
        // Obtain a SharedPreferences.Editor object to make changes
        SharedPreferences.Editor editor = sp.edit();
        // Put the pairs
        editor.putBoolean(notificationActiveKey, active);
        // Commit the changes
        editor.commit();
    }

    /**
     * Defaults to false, so the notification counts as inactive until setNotificationActive(true)
     * is saved.
     */
    public boolean isNotificationActive() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(notificationActiveKey, false);
        }
        return false;
    }

    /**
     * Reads the flag written by setStop, false by default.
     */
    public boolean isStop() {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(prefsName, 0);
            return sp.getBoolean(stopKey, false);
        }
        return false;
    }

}
