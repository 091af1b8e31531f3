/*
 * Robolectric tests for the settings screen that MainActivity opens from drawer item 3. Each test
 * starts with open(), which fills the activity and prefs fields that every other helper reads. The
 * helpers click a view or set a spinner position and then idle the main looper, so the listeners
 * and posted work finish before the asserts run. recordDays seeds daily rows through
 * SpeedDatabase. assertServiceRestarted takes one stop and one start from the application's
 * service queues.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvirel.pro.utility.SessionPreferences;
import com.zalvirel.pro.utility.SpeedDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Set only by open(), so each test has to call open() before it clicks, selects or records
     * anything.
     */
    private MainActivity activity;
    private SessionPreferences prefs;

    /**
     * prefs is built after the launch and over the same activity, so it reads what the screen
     * stores. Calling open() a second time replaces both fields with a new activity.
     */
    private MainActivity open() {
        activity = MainActivityTest.launch();
        prefs = new SessionPreferences(activity);
        MainActivityTest.clickDrawer(activity, 3);
        return activity;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the listeners and the posted work that the click queued, so the preferences
        // and views are updated before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes the next stopped service and the next started service from the shadow
     * queues. It has to run once for each restart, in the order the restarts happened, or it reads
     * an entry left by an earlier click.
     */
    private void assertServiceRestarted() {
        ShadowApplication app = shadowOf(activity.getApplication());
        assertEquals(NetworkService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(NetworkServiceTest.FOREGROUND, app.getNextStartedService().getAction());
    }

    /**
     * Searches depth first and returns the first EditText in pre-order, or null when the subtree
     * has none. This reaches the dialog's input field without needing its id.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        // The spinner's selection listener only runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each value becomes one day dated 2026/05/01, 2026/05/02 and so on, with the value as the
     * second and fourth arguments and "0" as the third. For example, "100", "200" gives 100 on day
     * 01 and 200 on day 02.
     */
    private void recordDays(String... mobile) {
        SpeedDatabase database = new SpeedDatabase(activity);
        database.openDatabase();
        for (int i = 0; i < mobile.length; i++) {
            database.recordDailySpeed("2026/05/0" + (i + 1), mobile[i], "0", mobile[i]);
        }
        database.close();
    }

    @Test
    public void checkboxesStoreTheirValueAndRestartTheService() {
        open();
        // Each of the four switches should give exactly one restart, which is checked right after
        // its click and before the next click.
        click(R.id.swUpDown);
        assertServiceRestarted();
        click(R.id.swStop);
        assertServiceRestarted();
        click(R.id.swHideNotificaiton);
        assertServiceRestarted();
        click(R.id.swNP);
        assertServiceRestarted();
        assertTrue(prefs.isShowDownSpeed());
        assertTrue(prefs.isStop());
        assertFalse(prefs.isClearNotification());
        assertTrue(prefs.isShowNp());

        // The limit is set to 700 and the day spinner to position 8 before the switch is turned
        // on. The asserts then show that turning it on resets the limit to 500, the day to 1 and
        // the spinner to position 0. The total becomes 200, which is only the latest recorded day.
        prefs.setDataLimit(700);
        recordDays("100", "200");
        select(R.id.spDay, 8);
        click(R.id.swData);
        assertServiceRestarted();
        assertTrue(prefs.isDataLimitOn());
        assertEquals(500, prefs.getDataLimit());
        assertEquals(1, prefs.getDay());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spDay)).getSelectedItemPosition());
        assertEquals(200, prefs.getTotalMobileData());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Month).getVisibility());
        assertEquals("500 MB", ((TextView) activity.findViewById(R.id.tvDataLimit)).getText().toString());

        // The total is set to 123 first, so the asserts below show that turning the switch off
        // sets it to zero rather than leaving it as it was.
        prefs.setTotalMobileData(123);
        click(R.id.swData);
        // Turning the switch off clears both the limit and the total to 0 and hides the Month and
        // DataLimit rows.
        assertEquals(0, prefs.getDataLimit());
        assertEquals(0, prefs.getTotalMobileData());
        assertEquals(View.GONE, activity.findViewById(R.id.Month).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.DataLimit).getVisibility());
    }

    @Test
    public void dataLimitDialogStoresTheTypedNumberOrTheDefault() {
        open();
        click(R.id.tvDataLimit);
        // The typed text goes into the first EditText found in the newest dialog's view tree.
        findInput(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("750");
        MainActivityTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(750, prefs.getDataLimit());
        assertEquals("750 MB", ((TextView) activity.findViewById(R.id.tvDataLimit)).getText().toString());

        click(R.id.tvDataLimit);
        // A typed 0 is not stored, and the limit falls back to 500, the same default the data
        // switch sets.
        findInput(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("0");
        MainActivityTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(500, prefs.getDataLimit());

        // Beyond int range the stored limit stays.
        click(R.id.tvDataLimit);
        // 99999999999 is larger than 2147483647, the largest int.
        findInput(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("99999999999");
        MainActivityTest.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(500, prefs.getDataLimit());
        // The label also keeps the old value.
        assertEquals("500 MB", ((TextView) activity.findViewById(R.id.tvDataLimit)).getText().toString());
    }

    @Test
    public void daySpinnerStoresTheSpanAndSumsItsMobileData() {
        open();
        // Worked example: the days hold 100, 200 and 400. Spinner position 1 stores day 2, and the
        // total is 200 + 400 = 600, the two latest days, leaving out the first day's 100.
        recordDays("100", "200", "400");
        select(R.id.spDay, 1);
        assertEquals(2, prefs.getDay());
        assertEquals(600, prefs.getTotalMobileData());
    }

    @Test
    public void languageSpinnerAndRowChangeTheLanguageAndReopenMain() {
        open();
        // Position 3 stores "de". Choosing a language starts MainActivity again and finishes the
        // current activity.
        select(R.id.spLanguage, 3);
        assertEquals("de", prefs.getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The fresh open() means the checks below read the new activity's shadow, not the one that
        // already finished.
        open();
        click(R.id.llLng);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), picker.getComponent().getClassName());
        // Returning RESULT_OK from the picker, even with no data, also restarts MainActivity.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetAsksThenClearsTheTables() {
        open();
        recordDays("100");
        click(R.id.llClear);
        // The reset only clears the tables after the dialog's positive button is pressed.
        MainActivityTest.press(AlertDialog.BUTTON_POSITIVE);
        // A new connection is opened after the reset to read the tables. Counts are never
        // negative, so a sum of 0 means the day, month and year tables are all empty.
        SpeedDatabase database = new SpeedDatabase(activity);
        database.openDatabase();
        assertEquals(0, database.queryTable(database.dayTable).getCount()
                + database.queryTable(database.monthTable).getCount()
                + database.queryTable(database.yearTable).getCount());
        database.close();
    }
}
