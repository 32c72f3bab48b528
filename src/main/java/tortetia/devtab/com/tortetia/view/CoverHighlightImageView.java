package tortetia.devtab.com.tortetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// the cover picture of a highlight row; HighlightAdapter sizes it through its LayoutParams
public class CoverHighlightImageView extends ImageView {

    public CoverHighlightImageView(Context context) {
        super(context);
    }

    public CoverHighlightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverHighlightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
