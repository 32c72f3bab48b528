package tortetia.devtab.com.tortetia.activity;

import android.content.Intent;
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

        webView.getSettings().setJavaScriptEnabled(true);
        // links open inside this WebView, not in a browser
        webView.setWebViewClient(new WebViewClient());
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
                if (sPref.getIsLogin()) {
                    Intent reply = new Intent(WebViewActivity.this, ReplyTopicActivity.class);
                    reply.putExtra("title", intent.getStringExtra("title"));
                    reply.putExtra("topic_id", intent.getStringExtra("topic_id"));
                    reply.putExtra("cat_id", intent.getStringExtra("cat_id"));
                    startActivity(reply);
                } else {
                    startActivity(new Intent(WebViewActivity.this, LoginActivity.class));
                }
            }
        });

        mStatManager.sendStatScrennName("Topic");
    }
}
