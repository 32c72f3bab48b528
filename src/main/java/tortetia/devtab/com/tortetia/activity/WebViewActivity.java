/*
 * Shows a topic page in a WebView, titled from the opening intent. It turns the page's app-scheme
 * links and the reply button into screens for that topic. Each such screen opens only when the
 * login flag is set; otherwise LoginActivity opens instead. The title, topic_id and cat_id extras
 * of the opening intent are carried into each screen it opens.
 */
package tortetia.devtab.com.tortetia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import tortetia.devtab.com.tortetia.R;

public class WebViewActivity extends BaseActivity {

    private TextView titleTextview;
    private TextView backButton;
    private TextView replyButton;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        titleTextview = (TextView) findViewById(R.id.webview_title);
        backButton = (TextView) findViewById(R.id.webview_back);
        replyButton = (TextView) findViewById(R.id.webview_reply);
        webView = (WebView) findViewById(R.id.webview_content);

        final Intent intent = getIntent();
        titleTextview.setText(intent.getStringExtra("title"));

        // JavaScript is turned on so the loaded page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside this WebView, not in a browser; the page's tortetia:// links
        // (quote, edit a comment, edit the topic) open the app's own screens instead
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri link = Uri.parse(url);
                // Returning false for every other scheme lets the WebView load the link itself.
                if (!"tortetia".equals(link.getScheme())) {
                    return false;
                }
                openForTopic("edit_topic".equals(link.getHost())
                        ? CreateForumActivity.class : ReplyTopicActivity.class, link);
                return true;
            }
        });
        webView.loadUrl(intent.getStringExtra("ionicUrl"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.EMPTY has no query, so the reply screen gets only the three topic extras.
                openForTopic(ReplyTopicActivity.class, Uri.EMPTY);
            }
        });

        mStatManager.sendStatScrennName("Topic");
    }

    // screen for this topic, with the link's query values as extras; LoginActivity when nobody is logged in
    private void openForTopic(Class<?> screen, Uri link) {
        if (!sPref.getIsLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        Intent open = new Intent(this, screen);
        open.putExtra("title", getIntent().getStringExtra("title"));
        open.putExtra("topic_id", getIntent().getStringExtra("topic_id"));
        open.putExtra("cat_id", getIntent().getStringExtra("cat_id"));
        // Query values are added after the fixed extras, so a query parameter named topic_id would
        // replace the topic_id taken from this screen's intent.
        for (String name : link.getQueryParameterNames()) {
            open.putExtra(name, link.getQueryParameter(name));
        }
        startActivity(open);
    }
}
