package tortetia.devtab.com.tortetia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout whose pull-to-refresh starts only when its list shows its first item in full.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    // the kind of layout manager handed to setView: a LinearLayoutManager, or superslim's
    // LayoutManager (which is a LinearLayoutManager too, so both are read the same way)
    public static final String KEY_LinearLayoutManager = "LinearLayoutManager";
    public static final String KEY_LAYOUT_MANAGER = "LayoutManager";

    private LinearLayoutManager mLayoutManager;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(RecyclerView.LayoutManager layoutManager, String key) {
        mLayoutManager = (LinearLayoutManager) layoutManager;
    }

    @Override
    public boolean canChildScrollUp() {
        if (mLayoutManager == null) {
            return super.canChildScrollUp();
        }
        // an empty list is at its top: let the user pull it to refresh
        if (mLayoutManager.getItemCount() == 0) {
            return false;
        }
        return mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0;
    }
}
