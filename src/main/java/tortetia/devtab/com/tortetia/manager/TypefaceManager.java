/*
 * Holds one lazily created TypefaceManager for the process; getInstance ignores its Context, and
 * the class keeps no other state.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.Context;

public class TypefaceManager {

    private static TypefaceManager INSTANCE;

    private TypefaceManager() {
    }

    public static TypefaceManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new TypefaceManager();
        }
        return INSTANCE;
    }
}
