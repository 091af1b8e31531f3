/*
 * Turns a byte count into a short MB or GB label.
 */
package com.zalvirel.pro.utility;

public class DataSizeFormatter {

    public static String formatBytes(long bytes) {
        long mb = bytes / 1000;
        if (mb < 1000)
            return mb + " MB";

        // e.g. 2500000 gives mb 2500, remainder 500 and 2.5 GB; 2050000 gives remainder 50, and 50
        // / 100 is 0, so 2.0 GB.
        long rmb = mb % 1000;

        if (rmb == 0)
            return mb / 1000 + " GB";
        else
            return mb / 1000 + "." + (rmb / 100) + " GB";
    }

}
