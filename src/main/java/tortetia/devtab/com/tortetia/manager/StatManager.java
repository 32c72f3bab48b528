package tortetia.devtab.com.tortetia.manager;

import android.content.Context;
import android.util.Log;

// Stands in for the analytics service (screen tracking): there is no analytics SDK here,
// so a screen view is only written to the log.
public class StatManager {

    private static final String TAG = "StatManager";
    private static StatManager INSTANCE;

    private StatManager() {
    }

    public static StatManager getINSTANCE(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new StatManager();
        }
        return INSTANCE;
    }

    public void sendStatScrennName(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }
}
