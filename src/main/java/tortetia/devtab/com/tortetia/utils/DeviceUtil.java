/*
 * Static helpers for device facts: compact count labels, the app's version name, screen size
 * checks, and showing or hiding the soft keyboard. They share no state, so any can be called
 * alone.
 */
package tortetia.devtab.com.tortetia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtil {

    private static final String[] SUFFIXES = {"k", "m", "b", "t"};

    // 999 -> "999", 1200 -> "1.2k", 1000 -> "1k", 2500000 -> "2.5m"
    public static String coolFormat(long n) {
        // Zero and negative counts fall here too and are printed unchanged.
        if (n < 1000) {
            return String.valueOf(n);
        }
        // The loop climbs to the largest power of 1000 not above n, capped at "t"; for 2500000,
        // unit ends at 1000000 and index at 1.
        int index = -1;
        long unit = 1;
        while (index < SUFFIXES.length - 1 && n >= unit * 1000) {
            unit *= 1000;
            index++;
        }
        // Truncates to one decimal rather than rounding: 1999 gives tenths 19, so "1.9k".
        long tenths = n * 10 / unit;
        String number = (tenths % 10 == 0) ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return number + SUFFIXES[index];
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package cannot be found.
            return "";
        }
    }

    // the smaller of the screen's width and height, in px
    public static int getScreenSmallestWidth2(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        // The input method needs the view focused before it will show.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
