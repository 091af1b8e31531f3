/*
 * Checks the statistics screen reached through drawer item 2. It records two days in different
 * months, then reads each of the three ViewPager pages as a single string of column sums, row
 * count and first row. Page 0 is checked again after other pages were visited. The test then
 * presses the delete control, confirms the dialog, and expects every page to show zero sums with
 * its no-data text.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvirel.pro.utility.SpeedDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The page's sums, row count and first row, or its no-data text. */
    private static String page(DataFragment data, int position) {
        ((ViewPager) data.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling lets the pager create the page's fragment and lay out its view and list.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page's fragment as "android:switcher:" plus the pager id
        // and the position, so this finds the fragment for the page just selected.
        View view = data.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
        String sums = text(view, R.id.tvMobile) + "|" + text(view, R.id.tvWifi) + "|" + text(view, R.id.tvTotal);
        // An empty page returns only the sums and the message, for example "0 MB|0 MB|0 MB No data
        // yet".
        if (view.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE) {
            return sums + " " + text(view, R.id.tvNoData);
        }
        RecyclerView list = view.findViewById(R.id.recyclerView);
        // Child 0 is the first row that was laid out, which is the newest entry in the expected
        // strings.
        View row = list.getChildAt(0);
        return sums + " " + list.getAdapter().getItemCount() + " " + text(row, R.id.tvDate) + "|"
                + text(row, R.id.tvMobile) + "|" + text(row, R.id.tvWifi) + "|" + text(row, R.id.tvTotal);
    }

    @Test
    public void tabsListTheTablesAndDeleteClearsThem() {
        MainActivity activity = MainActivityTest.launch();
        SpeedDatabase database = new SpeedDatabase(activity);
        database.openDatabase();
        // The three numbers fill the mobile, Wi-Fi and total columns. The page sums below add both
        // days: 1.5 GB, 2 GB and 3.5 GB.
        database.recordDailySpeed("2026/03/05", "1000000", "2000000", "3000000");
        database.recordDailySpeed("2026/04/06", "500000", "0", "500000");
        database.close();

        MainActivityTest.clickDrawer(activity, 2);
        DataFragment data = (DataFragment) MainActivityTest.current(activity);
        TabLayout tabs = data.getView().findViewById(R.id.tlCategory);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Year", tabs.getTabAt(2).getText());

        // Rows are listed newest first. Page 0 has two days, headed by 2026/04/06 shown as "06 -
        // Apr". Page 1 has two months headed by "2026-Apr". Page 2 has one year, 2026, whose row
        // equals the sums.
        assertEquals("1.5 GB|2 GB|3.5 GB 2 06 - Apr|500 MB|0 MB|500 MB", page(data, 0));
        assertEquals("1.5 GB|2 GB|3.5 GB 2 2026-Apr|500 MB|0 MB|500 MB", page(data, 1));
        assertEquals("1.5 GB|2 GB|3.5 GB 1 2026|1.5 GB|2 GB|3.5 GB", page(data, 2));
        // Back on a page whose view was dropped, the sums are counted once.
        assertEquals("1.5 GB|2 GB|3.5 GB 2 06 - Apr|500 MB|0 MB|500 MB", page(data, 0));

        // On this screen the delete action is the toolbar's ibLRight1, which has to be visible
        // before it is clicked.
        View delete = activity.findViewById(R.id.ibLRight1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        MainActivityTest.press(AlertDialog.BUTTON_POSITIVE);
        // After the confirmation, all three pages should show zero sums and the no-data text.
        for (int i = 0; i < 3; i++) {
            assertEquals("0 MB|0 MB|0 MB No data yet", page(data, i));
        }
    }
}
