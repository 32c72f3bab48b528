/*
 * Shows a paged list of latest news items in a RecyclerView, fetching pages of LIMIT_DEFAULT
 * entries from the latest-news endpoint with an access token, limit and offset. Each successful
 * response is parsed into HighlightDAO objects, appended to lastestNewsList, and the offset is
 * advanced by the page size; displayContent then builds or updates the adapter and re-enables
 * loading. Scrolling to the last item requests the next page while isCanLoad is true and
 * isResultDoneUser is false, and pull-to-refresh clears the list and refetches from offset zero. A
 * refused status triggers one token renewal, after which onRequestAccessTokenDone repeats the
 * request.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;
import tortetia.devtab.com.tortetia.adapter.HighlightAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.HighlightDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;
import tortetia.devtab.com.tortetia.view.CustomLinearLayoutManager;
import tortetia.devtab.com.tortetia.view.CustomSwipeRefreshLayout;
import tortetia.devtab.com.tortetia.view.ProgressHUD;

public class LastestNewsFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks,
        SwipeRefreshLayout.OnRefreshListener, AccessTokenManager.AccessTokenListener, HighlightAdapter.OnHighlightAdapterCallbacks {

    public String TAG = "LastestNewsFragment";
    /**
     * Number of items received so far, sent as the offset of the next page request; for example,
     * after two full pages of 30 it is 60.
     */
    private int CURRENT_OFFSET = 0;
    private boolean isChangeWebboardCat = true;
    /**
     * Set once a page comes back shorter than the limit; while true, scrolling to the end sends no
     * further requests.
     */
    private boolean isResultDoneUser = false;
    /**
     * Stops a second scroll-triggered load from starting while one is pending: it is cleared when
     * a load starts and set again by displayContent, or by sendToServiceLastestNews when there is
     * no network.
     */
    public boolean isCanLoad = false;
    public boolean isRefresh = false;
    private int LOAD_MORE_INTERVAL = 1000;
    private int LIMIT_DEFAULT = 30;
    public RecyclerView rv;
    public LinearLayoutManager layoutManager;
    /**
     * _lastestNewsList holds only the page parsed from the latest response, while lastestNewsList
     * gathers every page and is both what the adapter shows and what onItemClick indexes into.
     */
    public ArrayList<HighlightDAO> _lastestNewsList, lastestNewsList;
    public HighlightAdapter mAdapter;
    private CustomSwipeRefreshLayout mPullToRefreshLayout;
    private ProgressHUD mProgressHUD;
    private CustomLinearLayoutManager mLayoutManager;
    private boolean isForceUpdate;
    /**
     * Set when a refused response has led to a token renewal; cleared by the next successful
     * response or by a second refusal.
     */
    private boolean isTokenRenewed;
    public ProgressBar progressbar;


    /**
     * Creates the adapter on the first non-empty result and afterwards hands it the same list
     * again and asks it to update. It also runs on errors and empty results, so the progress bar
     * is always hidden and loading re-enabled whatever the outcome.
     */
    private void displayContent() {

        if (lastestNewsList.size() != 0) {
            if (rv.getAdapter() == null) {
                mAdapter = new HighlightAdapter(getActivity(), "lastest_news", this);
                mAdapter.setItem(lastestNewsList);
                rv.setAdapter(mAdapter);
            } else {
                mAdapter.setItem(lastestNewsList);
                mAdapter.updateItem();
            }

            // The HUD is dismissed only when there are items to show.
            mProgressHUD.dismiss();


        }

        progressbar.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
        isCanLoad = true;

    }

    /**
     * Requests the next page at the current offset. Without a network no request is sent, but
     * isCanLoad is set back to true so a later scroll can try again.
     */
    private void sendToServiceLastestNews() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            isCanLoad = true;
        } else {
            ContentValues values = new ContentValues();

            values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            values.put(Constant.PARAMS.LIMIT, String.valueOf(LIMIT_DEFAULT));
            values.put(Constant.PARAMS.OFFSET, String.valueOf(getCurrentOffset()));


            new APIRequestTask(Constant.APICODE.APICODE_LASTESTNEWS, getActivity(), this,
                    Constant.Link.URL_LASTESTNEWS, values, false).execute();
        }
    }

    /**
     * Marks the load as a refresh and resets the offset to zero before the request, so the first
     * page is fetched again; unlike the paging request, it leaves isCanLoad alone when offline.
     */
    private void sendToServiceLatestNewsRefresh() {
        isRefresh = true;
        CURRENT_OFFSET = 0;
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        } else {
            ContentValues values = new ContentValues();

            values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            values.put(Constant.PARAMS.LIMIT, String.valueOf(LIMIT_DEFAULT));
            values.put(Constant.PARAMS.OFFSET, String.valueOf(0));

            new APIRequestTask(Constant.APICODE.APICODE_LASTESTNEWS, getActivity(), this,
                    Constant.Link.URL_LASTESTNEWS, values, false).execute();
        }
    }


    @Override
    public void onAPIRequestStart(int apiCode) {

    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject response) {
        try {
            if (apiCode == Constant.APICODE.APICODE_LASTESTNEWS) {
                // Status 1 is success; any other status goes down the token-renewal path below.
                if (response.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    // The items sit in an array nested under the data key of the data object.
                    JSONArray jsonArray = response.getJSONObject(Constant.JSON_KEY.DATA).getJSONArray(Constant.JSON_KEY.DATA);

                    if (jsonArray != null) {

                        _lastestNewsList = new ArrayList<>();

                        for (int l = 0; l < jsonArray.length(); l++) {


                            HighlightDAO dc = new HighlightDAO();
                            JSONObject jObj = jsonArray.getJSONObject(l);
                            dc.setId(jObj.getInt(Constant.PARAMS.ID));
                            dc.setFlag(jObj.getString(Constant.PARAMS.FLAG));
                            dc.setTitle(jObj.getString(Constant.PARAMS.TITLE));
                            dc.setCaption(jObj.getString(Constant.PARAMS.CAPTION));
                            // The image is optional and falls back to an empty string; the other
                            // keys are required, and a missing one throws, which drops the whole
                            // page in the catch below.
                            if (jObj.has(Constant.PARAMS.IMAGE)) {
                                dc.setImage(jObj.getString(Constant.PARAMS.IMAGE));
                            } else {
                                dc.setImage("");
                            }
                            dc.setDate(jObj.getString(Constant.PARAMS.DATE));
                            dc.setComment_Count(jObj.getString(Constant.PARAMS.COMMENT_COUNT));
                            dc.setViewCount(jObj.getString(Constant.PARAMS.VIEW_COUNT));
                            dc.setDisplayType(jObj.getInt(Constant.PARAMS.DISPLAY_TYPE));
                            _lastestNewsList.add(dc);
                        }

                        // a page shorter than the limit means there is nothing more to load
                        if (_lastestNewsList.size() < LIMIT_DEFAULT) {
                            isResultDoneUser = true;
                        } else {
                            isResultDoneUser = false;
                        }

                        // Both branches advance the offset by the page size and append; for
                        // example, a refresh from offset 0 that returns 30 items leaves the offset
                        // at 30, so the next scroll asks for items from 30.
                        if (isRefresh) {
                            setCurrentOffset(getCurrentOffset() + _lastestNewsList.size());
                            isRefresh = false;
                            lastestNewsList.addAll(_lastestNewsList);

                        } else {
                            setCurrentOffset(getCurrentOffset() + _lastestNewsList.size());
                            lastestNewsList.addAll(_lastestNewsList);

                        }
                        displayContent();
                    }
                    isTokenRenewed = false;
                } else if (!isTokenRenewed) {
                    // one new token per refusal: a new token refused again is refused for another reason
                    isTokenRenewed = true;
                    // The renewal reports back through onRequestAccessTokenDone with the same
                    // apiCode.
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                } else {
                    isTokenRenewed = false;
                    // After a second refusal no more renewals are tried; displayContent still runs
                    // so the progress bar hides and loading can resume.
                    displayContent();
                }
            }
        } catch (Exception e) {
            // JSON failures are only logged: displayContent is not called, so isCanLoad stays
            // false and the progress bar keeps its current visibility.
            Log.e(TAG, "exception message = " + e.getMessage(), e);
        }

    }

    @Override
    public void onAPIRequestError(int apiCode) {
        // A failed request still runs displayContent so the screen leaves its loading state and
        // the next scroll can retry.
        displayContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullToRefreshLayout.setView(mLayoutManager, CustomSwipeRefreshLayout.KEY_LinearLayoutManager);
        mPullToRefreshLayout.setOnRefreshListener(this);
        mProgressHUD = ProgressHUD.setup(getActivity(), "", false, false, false, null);
        rv.setHasFixedSize(true);
        // Created before the first request is sent, since results are appended to it and onRefresh
        // clears it.
        lastestNewsList = new ArrayList<>();
        // load the first page of latest news
        sendToServiceLastestNews();

        setOnScrollListener();

        // The RecyclerView's layout manager is replaced here by a plain LinearLayoutManager; the
        // scroll listener reads this field, and the pull-to-refresh layout is pointed at it too.
        layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        mPullToRefreshLayout.setView(layoutManager, CustomSwipeRefreshLayout.KEY_LinearLayoutManager);

        mPullToRefreshLayout.setOnRefreshListener(this);

        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the RecyclerView still handle every touch; only the release
                // is also passed to onTouchUp.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    onTouchUp();
                }
                return false;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.highlight_fragment, container, false);

        mPullToRefreshLayout = (CustomSwipeRefreshLayout) rootView.findViewById(R.id.ptr_layout);
        rv = (RecyclerView) rootView.findViewById(R.id.highlight_rv);
        progressbar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        mLayoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);

        // The bottom padding is removed when the remove-ads purchase flag is set.
        if (sPref.isPurchasedRemoveAds()) {
            rv.setPadding(0, 0, 0, 0);
        }

        return rootView;
    }

    @Override
    public void onItemClick(View v, int pos) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // pos indexes lastestNewsList directly, so the adapter's item order must match this
            // list.
            intent.putExtra("title", lastestNewsList.get(pos).getTitle());
            intent.putExtra("topic_id", String.valueOf(lastestNewsList.get(pos).getId()));
            // The web view URL is built by concatenating the stored link with the topic id, both
            // tokens and an offset fixed at 0.
            intent.putExtra("ionicUrl", SharedPrefManager.getInstance(getActivity()).getWebviewLink() + "topicId=" + lastestNewsList.get(pos).getId()
                    + "&access_token=" + sPref.getAccessToken() + "&user_access_token=" + sPref.getUserAccessToken() + "&offset=" + 0);

            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is just stopped and the list is left as it was.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mPullToRefreshLayout.setEnabled(true);
            mPullToRefreshLayout.setRefreshing(false);
        } else {
            // Both lists are emptied and the adapter notified so the old items leave the screen;
            // the progress bar stays visible until displayContent hides it.
            lastestNewsList.clear();
            if (_lastestNewsList != null) {
                _lastestNewsList.clear();
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            progressbar.setVisibility(View.VISIBLE);
            rv.setVisibility(View.INVISIBLE);
            isForceUpdate = true;
            mPullToRefreshLayout.setEnabled(false);
            // The refresh request is sent 300 ms after the pull.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendToServiceLatestNewsRefresh();
                }
            }, 300);

            // After 1000 ms the swipe layout is re-enabled and its spinner stopped, whether or not
            // the response has arrived.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!mPullToRefreshLayout.isEnabled() || mPullToRefreshLayout.isRefreshing()) {
                        mPullToRefreshLayout.setEnabled(true);
                        mPullToRefreshLayout.setRefreshing(false);
                        isForceUpdate = false;

                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestAccessTokenDone(int apiCode) {
        // Only a latest-news code triggers a resend; it uses the current offset, which a refused
        // response did not advance.
        if (apiCode == Constant.APICODE.APICODE_LASTESTNEWS) {
            sendToServiceLastestNews();
        }
    }

    private int getCurrentOffset() {
        return CURRENT_OFFSET;
    }

    private void setCurrentOffset(int offset) {
        CURRENT_OFFSET = offset;
    }

    private void setOnScrollListener() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (isCanLoad) {
                    if (!isResultDoneUser) {
                        // The last item is on screen when the visible child count plus the first
                        // visible position equals the item count; for example, 10 children from
                        // position 20 with 30 items gives 30 == 30 and starts a load.
                        if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) == layoutManager.getItemCount()) {
                            // Cleared at once so further scroll events send no duplicate request
                            // before displayContent runs.
                            isCanLoad = false;
                            isChangeWebboardCat = false;
                            mProgressHUD.show();
                            // The HUD shows for 200 ms and is dismissed just before the request is
                            // sent.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mProgressHUD.dismiss();
                                    sendToServiceLastestNews();
                                }
                            }, 200);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }
}
