/*
 * A LinearLayoutManager that passes its orientation and reverse-layout flag to the library class
 * and adds nothing.
 */
package tortetia.devtab.com.tortetia.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
