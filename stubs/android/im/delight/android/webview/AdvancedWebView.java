package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

// Stands in for im.delight.android.webview.AdvancedWebView (im.delight.android:android-advancedwebview),
// which is not served. The app uses it as a plain WebView.
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
