/*
 * Checks that the node info filled in for a NavigationMenuItemView built under the app theme
 * reports checkable exactly when the item is checkable, in both directions.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuItemAccessibilityTest {

    @Test
    public void nodeIsCheckableExactlyWhenTheItemIs() {
        NavigationMenuItemView item = new NavigationMenuItemView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.zalvirel.pro.R.style.AppTheme));
        e delegate = new e(item);

        item.setCheckable(true);
        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.obtain();
        delegate.onInitializeAccessibilityNodeInfo(item, info);
        assertTrue(info.isCheckable());

        item.setCheckable(false);
        info = AccessibilityNodeInfoCompat.obtain();
        // The node starts out checkable here, so the assertion shows that filling it in clears a
        // stale flag rather than only leaving it unset.
        info.setCheckable(true);
        delegate.onInitializeAccessibilityNodeInfo(item, info);
        assertFalse(info.isCheckable());
    }
}
