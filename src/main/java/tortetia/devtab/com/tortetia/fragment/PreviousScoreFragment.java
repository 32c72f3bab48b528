/*
 * Asks the server for a topic id and shows the matching score page in a web view.
 * onActivityCreated sends the request when online; a reply with status 1 builds the page URL from
 * the stored web-view link, the topic id and both access tokens, then sets up the web view and
 * loads the page. The progress bar is shown from the start of the request and hidden on an error,
 * on a refused or unreadable reply, or when the page finishes loading.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import im.delight.android.webview.AdvancedWebView;

import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

public class PreviousScoreFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks {

    public static PreviousScoreFragment INSTANCE;
    public static PreviousScoreFragment newInstance(){
        return new PreviousScoreFragment();
    }

    public AdvancedWebView webView;
    public ProgressBar progressBar;
    public  String url;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.previous_score_fragment,
                container, false);
        webView = (AdvancedWebView) view.findViewById(R.id.webview_soccer_score);
        // With ad removal purchased, the web view gets full-size FrameLayout params with zero
        // margins, which replace the params from the layout.
        if (sPref.isPurchasedRemoveAds()) {
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT , FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0 ,0 ,0 ,0);
            webView.setLayoutParams(params);
        }

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sendToServiceSoccerResult();
    }

    private void sendToServiceSoccerResult() {
        // When offline, only a toast is shown and the web view stays empty; nothing here retries
        // later.
        if(NetworkUtil.isNetworkAvailable(getActivity()) == false){
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
        }else {
            ContentValues mContentValues = new ContentValues();
            mContentValues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            new APIRequestTask(Constant.APICODE.APICODE_SOCCER_RESULT,
                    getActivity(), this, Constant.Link.URL_SOCCER_RESULT,
                    mContentValues, false).execute();
        }
    }

    @Override
    public void onAPIRequestError(int apiCode) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAPIRequestStart(int apiCode) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject jSONObject) {
        try{
            if(jSONObject.getInt(Constant.JSON_KEY.STATUS) == 1) {
                // The stored link must end where a query parameter can start, because topicId is
                // appended directly; a DATA of 42 gives topicId=42, followed by the two tokens and
                // offset=0.
                url = SharedPrefManager.getInstance(getActivity()).getWebviewLink() + "topicId="
                        + jSONObject.getString(Constant.JSON_KEY.DATA) + "&access_token="
                        + sPref.getAccessToken() + "&user_access_token=" + sPref.getUserAccessToken()
                        + "&offset=0";
                setUpWebview();
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }catch(Exception ex){
            // Any exception while reading the reply only hides the progress bar.
            progressBar.setVisibility(View.GONE);
        }

    }

    private void setUpWebview(){
        // A wide viewport with overview mode fits the page to the screen width; pinch zoom works
        // while the on-screen zoom buttons stay hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // After the current load is stopped, returning false lets the web view itself open
                // the new address instead of handing it to another app.
                webView.stopLoading();
                return false;
            }
        });

    }
}
