/*
 * Holds one lazily created instance; the context passed to getInstance is not used.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.Context;

public class RetrofitManager {

    private static RetrofitManager INSTANCE;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RetrofitManager();
        }
        return INSTANCE;
    }
}
