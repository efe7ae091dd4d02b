/*
 * Gives the app's external files folder and formats byte counts as a current/total progress line.
 */
package org.garranix.garranix.utils;

import android.content.Context;

import java.util.Locale;

public class Utils {

    public static String getRootDirPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getBytesToString(currentBytes) + "/" + getBytesToString(totalBytes);
    }

    private static String getBytesToString(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the size is below it or the unit is GB, so 1,572,864 gives 1.50
        // MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.ENGLISH keeps the decimal separator a dot.
        return String.format(Locale.ENGLISH, "%.2f %s", size, units[unit]);
    }
}
