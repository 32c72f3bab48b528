/*
 * Shows a fixture schedule in a sectioned RecyclerView inside a pull-to-refresh layout, keeping
 * the last downloaded fixture JSON in sPref as the offline source. onViewCreated binds the views,
 * then onActivityCreated shows the stored JSON through ExtractFixtureTask and requests fresh data
 * through APIRequestTask. A successful response is stored and extracted again, and
 * onAPIExtractResult feeds the items to the adapter. A refused response triggers one access-token
 * renewal, whose callback restarts the download. isForceUpdate and isTokenRenewed carry state
 * across these asynchronous callbacks.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.FixtureRecyclerViewAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.model.FixtureWithHeaderDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.task.ExtractFixtureTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;
import tortetia.devtab.com.tortetia.view.CustomSwipeRefreshLayout;

public class FixtureFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks, AccessTokenManager.AccessTokenListener,
        ExtractFixtureTask.APIExtractCallbacks, FixtureRecyclerViewAdapter.OnMainAdapterCallback, SwipeRefreshLayout.OnRefreshListener {
    public static FixtureFragment INSTANCE;
    private String TAG = "FixtureFragment";
    private CustomSwipeRefreshLayout mPullToRefreshLayout;
    private RecyclerView mRecyclerView;
    private FixtureRecyclerViewAdapter mainAdapter;
    private List<FixtureWithHeaderDAO> contentList;
    private com.tonicartos.superslim.LayoutManager layoutManager;
    /**
     * True while a pull-to-refresh request is pending; cleared on success or when the 10-second
     * timeout fires.
     */
    private boolean isForceUpdate;
    /**
     * Limits token renewal to one per chain of refusals, so a server that keeps refusing does not
     * cause endless renew-and-retry loops.
     */
    private boolean isTokenRenewed;


    /**
     * Parses the stored JSON on a background task, with the items arriving in onAPIExtractResult;
     * nothing happens when no fixture JSON has been stored yet.
     */
    private void extractFixture() {
        if (!TextUtils.isEmpty(sPref.getFixtureJSON()))
            new ExtractFixtureTask(Constant.APICODE.APICODE_FIXTURE_SCHEDULE, getActivity(), this, sPref.getFixtureJSON()).execute();
    }

    public static FixtureFragment newInstance() {

        return new FixtureFragment();
    }


    /**
     * When offline, shows a toast and renders the cached fixtures instead of sending a request
     * that would fail.
     */
    private void startDownload() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            // offline: show the stored fixture JSON, if any
            extractFixture();
            return;
        }

        startDownloadContent();
    }

    /**
     * Sends the stored access token as a request parameter; the response comes back in
     * onAPIRequestResult.
     */
    private void startDownloadContent() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());

        new APIRequestTask(Constant.APICODE.APICODE_FIXTURE_SCHEDULE, getActivity(), this,
                Constant.Link.URL_GET_FIXTURE_SCHEDULE, contentValues, false).execute();

    }

    @Override
    public void onAPIExtractError(int apiCode) {

    }

    @Override
    public void onAPIExtractResult(int apiCode, List<FixtureWithHeaderDAO> mainItemList) {
        // A null list leaves the current display untouched.
        if (mainItemList != null) {
            // contentList gets its own copy, while the adapter is handed the list from the task
            // itself.
            contentList = new ArrayList<>();
            contentList.addAll(mainItemList);
            if (mainAdapter == null)
                mainAdapter = new FixtureRecyclerViewAdapter(getActivity(), this);
            mainAdapter.setContentList(mainItemList);
            // The first result attaches the adapter; later results only notify it, so the list
            // keeps its scroll position.
            if (mRecyclerView.getAdapter() == null)
                mRecyclerView.setAdapter(mainAdapter);
            else
                mainAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onAPIExtractStart(int apiCode) {

    }


    @Override
    public void onAPIRequestError(int apiCode) {
    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject result) {
        try {
            switch (apiCode) {
                case Constant.APICODE.APICODE_FIXTURE_SCHEDULE:
                    // Status 1 is the only value treated as success; any other value takes the
                    // token-renewal path.
                    int status = result.getInt(Constant.JSON_KEY.STATUS);
                    //server reject va yeu cau lay lai access_token roi request lai
                    if (status == 1) {
                        String jsondata = result.getString(Constant.JSON_KEY.DATA);
                        // Must come before extractFixture, which reads the JSON back from sPref
                        // rather than taking it as an argument.
                        storeFixtureData(jsondata);
                        extractFixture();
                        // Ends a pull-to-refresh: pulling is enabled again and the spinner stops,
                        // which also makes the pending timeout return early.
                        mPullToRefreshLayout.setEnabled(true);
                        mPullToRefreshLayout.setRefreshing(false);
                        isForceUpdate = false;
                        isTokenRenewed = false;
                    }else if (!isTokenRenewed){
                        // one new token per refusal: a new token refused again is refused for another reason
                        isTokenRenewed = true;
                        mAccessTokenManager.requestAccessTokenWithCallbacks(Constant.APICODE.APICODE_FIXTURE_SCHEDULE, this);
                    }else{
                        // Refused again after a renewal: no further retry, and the flag is reset
                        // so a later request may renew once more. Example: refusal, then renewal
                        // with the flag true, then a retry that is refused, then the flag goes
                        // false and the loop stops.
                        isTokenRenewed = false;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error at onAPIRequestResult message = " + e.getMessage());
        }
    }

    @Override
    public void onAPIRequestStart(int apiCode) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the layoutManager created in onViewCreated, which therefore has to run before this
        // method.
        mPullToRefreshLayout.setView(layoutManager, mPullToRefreshLayout.KEY_LAYOUT_MANAGER);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // The cached fixtures are shown first so the list is filled while the network request is
        // pending.
        extractFixture();
        startDownload();
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    FixtureFragment.this.onTouchUp();
                }
                // Returning false lets the RecyclerView still handle the touch, so scrolling keeps
                // working.
                return false;
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fixture_layout, container, false);
        return view;
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public void onRefresh() {
        // Offline: the spinner is stopped at once, since no response will ever arrive to stop it.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mPullToRefreshLayout.setEnabled(true);
            mPullToRefreshLayout.setRefreshing(false);
            return;
        }
        isForceUpdate = true;
        // Disabling the layout blocks a second pull while this request is pending.
        mPullToRefreshLayout.setEnabled(false);

        startDownloadContent();
        //request fixture fail -> handle timeout ở đây...
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a successful response has already re-enabled the layout and stopped the
                // spinner, nothing is left to do; otherwise the refresh is reset after 10000 ms.
                if (mPullToRefreshLayout.isEnabled() && !mPullToRefreshLayout.isRefreshing())
                    return;
                mPullToRefreshLayout.setEnabled(true);
                mPullToRefreshLayout.setRefreshing(false);
                isForceUpdate = false;
            }
        }, 10000);
    }

    @Override
    public void onRequestAccessTokenDone(int APICode) {
        // Goes through startDownload so that the network check runs again before the retry.
        if (APICode == Constant.APICODE.APICODE_FIXTURE_SCHEDULE)
            startDownload();
    }

    @Override
    public void onSelectLeagueClick(View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new com.tonicartos.superslim.LayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void setOnScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Saves the raw data string so extractFixture can render it now and while offline later.
     */
    private void storeFixtureData(String jsonFixtureData) {
        sPref.storeFixtureJSON(jsonFixtureData);
    }
}
