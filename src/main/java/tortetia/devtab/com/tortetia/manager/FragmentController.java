/*
 * Keeps one FragmentController, created on the first getINSTANCE call and returned to every later
 * caller.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.Context;

public class FragmentController {

    private static FragmentController INSTANCE;

    private FragmentController() {
    }

    public static FragmentController getINSTANCE(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new FragmentController();
        }
        return INSTANCE;
    }
}
