package tortetia.devtab.com.tortetia.utils;

import android.app.Activity;

public class ViewUtil {

    // a highlight picture spans the screen's width
    public static int getCalculatedHighlightItemWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    // 16:9 of the screen's width
    public static int getCalculatedProgramItemHeight(Activity activity) {
        return getCalculatedHighlightItemWidth(activity) * 9 / 16;
    }
}
