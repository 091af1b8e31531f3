/*
 * Drives the language picker. The row of the stored language shows its mark. Picking another row
 * stores its code and finishes with RESULT_OK, while picking the current one finishes with
 * RESULT_CANCELED and back just finishes. launch() idles the main looper so work posted during
 * launch has run before the rows are read.
 */
package com.zalvirel.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvirel.pro.utility.SessionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    private static LanguageActivity launch() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads rows by child index, which matches the adapter position only while every row is on
     * screen with no scrolling.
     */
    private static View row(LanguageActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    @Test
    public void marksTheCurrentLanguageAndStoresAnotherOne() {
        LanguageActivity activity = launch();
        // With no stored language only the first row carries the mark, and the right-hand toolbar
        // button is hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.ibLRight1).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.ivMenuIcon).getVisibility());
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.ivMenuIcon).getVisibility());

        // The fourth row stands for the code "de" in the list order.
        row(activity, 3).performClick();
        assertEquals("de", new SessionPreferences(activity).getLanguage());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentLanguageOrBackClosesWithNoResult() {
        LanguageActivity activity = launch();
        row(activity, 0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        activity = launch();
        activity.findViewById(R.id.ibBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
