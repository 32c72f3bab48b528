/*
 * Shows one list built from three server feeds, fetched one after another: the column feed, then
 * the xcorner feed, then the video feed. Each result or error in onAPIRequestResult or
 * onAPIRequestError starts the next request. Only the last one builds a new ColumnAdapter over the
 * gathered columnList, so the list holds columns first, then xcorner items, then videos.
 * Pull-to-refresh restarts the chain from the first feed, and a tap opens the chosen item in
 * WebViewActivity with a link built from stored preferences.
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
import tortetia.devtab.com.tortetia.adapter.ColumnAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.ColumnDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;
import tortetia.devtab.com.tortetia.view.CustomSwipeRefreshLayout;

public class ColumnFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks, SwipeRefreshLayout.OnRefreshListener, AccessTokenManager.AccessTokenListener, ColumnAdapter.OnColumnAdapterCallbacks {

    public RecyclerView rv;
    /**
     * The first feed creates this list and the next two append to it; the adapter and onItemClick
     * both index into it by position.
     */
    public ArrayList<ColumnDAO> columnList;
    public String TAG = "ColumnFragment";

    public ColumnAdapter adapter;
    public ProgressBar progressbar;
    private CustomSwipeRefreshLayout mPullToRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private boolean isForceUpdate;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first because it sets sPref and the other static managers that the request
        // below needs. This method also uses views created in onCreateView.
        super.onActivityCreated(savedInstanceState);
        mPullToRefreshLayout.setView(mLayoutManager, CustomSwipeRefreshLayout.KEY_LinearLayoutManager);
        mPullToRefreshLayout.setOnRefreshListener(this);
        rv.setHasFixedSize(true);
        // Starts the three-feed chain; the progress bar appears once the task reports its start.
        sendToServiceColumn();
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    onTouchUp();
                // Returning false leaves the event to the RecyclerView, so scrolling still works;
                // only ACTION_UP is forwarded.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.highlight_fragment, container, false);
        mPullToRefreshLayout = (CustomSwipeRefreshLayout) v.findViewById(R.id.ptr_layout);
        rv = (RecyclerView) v.findViewById(R.id.highlight_rv);
        progressbar = (ProgressBar) v.findViewById(R.id.progressbar);
        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);
        // Buyers of ad removal get the list's padding set to zero.
        if (sPref.isPurchasedRemoveAds()) {
            rv.setPadding(0, 0, 0, 0);
        }
        return v;
    }

    @Override
    public void onAPIRequestStart(int apiCode) {
        progressbar.setVisibility(View.VISIBLE);
        rv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject json) {

        try {
            progressbar.setVisibility(View.INVISIBLE);
            rv.setVisibility(View.VISIBLE);
            if (apiCode == Constant.APICODE.APICODE_SSCOLUMN) {
                // A STATUS of 1 means the data is usable. Any other value starts an access-token
                // request and leaves this feed empty, though the chain still moves on.
                if (json.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    JSONArray mdata = json.getJSONArray(Constant.JSON_KEY.DATA);
                    if (mdata != null) {
                        // A new list rather than a clear, so a refresh replaces the earlier items
                        // instead of adding to them; the two later feeds only append.
                        columnList = new ArrayList<>();
                        for (int i = 0; i < mdata.length(); i++) {
                            ColumnDAO dao = new ColumnDAO();
                            JSONObject k = mdata.getJSONObject(i);
                            dao.setId(k.getInt(Constant.PARAMS.ID));
                            dao.setFlag(k.getString(Constant.PARAMS.FLAG));
                            dao.setTitle(k.getString(Constant.PARAMS.TITLE));
                            dao.setAuthor(k.getString(Constant.PARAMS.AUTHOR));
                            dao.setImage(k.getString(Constant.PARAMS.IMAGE));
                            dao.setDate(k.getString(Constant.PARAMS.DATE));
                            dao.setCommentCount(k.getString(Constant.PARAMS.COMMENT_COUNT));
                            dao.setViewCount(k.getString(Constant.PARAMS.VIEW_COUNT));
                            columnList.add(dao);
                        }
                    }
                } else {
                    columnList = new ArrayList<>();
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);

                }
                // Called whatever the status, so a refused first feed still lets the xcorner feed
                // load.
                sendToServiceXCorner();
            } else if (apiCode == Constant.APICODE.APICODE_XCORNER) {
                if (json.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    JSONArray mdata = json.getJSONArray(Constant.JSON_KEY.DATA);
                    if (mdata != null) {
                        ArrayList<ColumnDAO> xcornerList = new ArrayList<>();
                        for (int i = 0; i < mdata.length(); i++) {
                            ColumnDAO dao = new ColumnDAO();
                            JSONObject k = mdata.getJSONObject(i);
                            dao.setId(k.getInt(Constant.PARAMS.ID));
                            dao.setFlag(k.getString(Constant.PARAMS.FLAG));
                            dao.setTitle(k.getString(Constant.PARAMS.TITLE));
                            dao.setAuthor(k.getString(Constant.PARAMS.AUTHOR));
                            dao.setImage(k.getString(Constant.PARAMS.IMAGE));
                            dao.setDate(k.getString(Constant.PARAMS.DATE));
                            dao.setCommentCount(k.getString(Constant.PARAMS.COMMENT_COUNT));
                            dao.setViewCount(k.getString(Constant.PARAMS.VIEW_COUNT));
                            xcornerList.add(dao);
                        }
                        // Appends after the column items, keeping the feed order.
                        columnList.addAll(xcornerList);
                    }
                } else {
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                }
                sendToServiceSuckVideo();
            } else if (apiCode == Constant.APICODE.APICODE_SUCKVIDEO) {
                if (json.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    JSONArray mdata = json.getJSONArray(Constant.JSON_KEY.DATA);
                    if (mdata != null) {
                        ArrayList<ColumnDAO> suckvideoList = new ArrayList<>();
                        for (int i = 0; i < mdata.length(); i++) {
                            ColumnDAO dao = new ColumnDAO();
                            JSONObject k = mdata.getJSONObject(i);
                            dao.setId(k.getInt(Constant.PARAMS.ID));
                            dao.setFlag(k.getString(Constant.PARAMS.FLAG));
                            dao.setTitle(k.getString(Constant.PARAMS.TITLE));
                            // Video items carry no author, so an empty string is stored instead of
                            // reading that key.
                            dao.setAuthor("");
                            dao.setImage(k.getString(Constant.PARAMS.IMAGE));
                            dao.setDate(k.getString(Constant.PARAMS.DATE));
                            dao.setCommentCount(k.getString(Constant.PARAMS.COMMENT_COUNT));
                            dao.setViewCount(k.getString(Constant.PARAMS.VIEW_COUNT));
                            suckvideoList.add(dao);
                        }
                        columnList.addAll(suckvideoList);
                    }
                } else {
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                }

                // Pulling is re-enabled only if something was gathered. An empty result after a
                // refresh stays disabled until the 10-second timeout in onRefresh runs.
                if (columnList.size() != 0) {
                    mPullToRefreshLayout.setEnabled(true);
                }
                mPullToRefreshLayout.setRefreshing(false);
                isForceUpdate = false;
                // A new adapter each time the chain ends, so the view shows the latest columnList.
                adapter = new ColumnAdapter(getActivity(), columnList, this);
                rv.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Parsing failures, such as a missing key, take the error path with the same code, so
            // the chain still continues.
            Log.e(TAG, "exception message = " + e.getMessage(), e);
            onAPIRequestError(apiCode);
        }

    }

    @Override
    public void onAPIRequestError(int apiCode) {
        progressbar.setVisibility(View.INVISIBLE);
        rv.setVisibility(View.VISIBLE);
        // go on with the lists that follow, as after a refused one
        if (apiCode == Constant.APICODE.APICODE_SSCOLUMN) {
            // The list is reset here because the column feed, which would have created it, failed.
            columnList = new ArrayList<>();
            sendToServiceXCorner();
        } else if (apiCode == Constant.APICODE.APICODE_XCORNER) {
            sendToServiceSuckVideo();
        } else if (apiCode == Constant.APICODE.APICODE_SUCKVIDEO) {
            // End of the chain: shows whatever was gathered so far.
            mPullToRefreshLayout.setRefreshing(false);
            adapter = new ColumnAdapter(getActivity(), columnList, this);
            rv.setAdapter(adapter);
        }
    }

    private void sendToServiceColumn() {
        // When offline, the request is skipped with a toast. With no task started, nothing calls
        // back, so the rest of the chain doesn't run.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        // Each feed request sends the stored access token as its only parameter.
        values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        new APIRequestTask(Constant.APICODE.APICODE_SSCOLUMN, getActivity(), this, Constant.Link.URL_COLUMN, values, false).execute();
    }

    @Override
    public void onRequestAccessTokenDone(int mCurrentApiCode) {
    }

    private void sendToServiceXCorner() {
        // The same offline check; stopping here also drops the video feed.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        new APIRequestTask(Constant.APICODE.APICODE_XCORNER, getActivity(), this, Constant.Link.URL_XCORNER, values, false).execute();
    }

    private void sendToServiceSuckVideo() {
        // Offline here means no adapter is set for this round.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        new APIRequestTask(Constant.APICODE.APICODE_SUCKVIDEO, getActivity(), this, Constant.Link.URL_SUCKVIDEO, values, false).execute();
    }

    @Override
    public void onItemClick(View v, int position) {

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        Intent i = new Intent(getActivity(), WebViewActivity.class);
        // The position maps straight into columnList, matching the order the adapter was given.
        i.putExtra("title", columnList.get(position).getTitle());
        i.putExtra("topic_id", String.valueOf(columnList.get(position).getId()));
        // The stored base is used as it is: id 42 gives base +
        // "topicId=42&access_token=…&user_access_token=…&offset=0", so the base must end where the
        // query begins.
        i.putExtra("ionicUrl", SharedPrefManager.getInstance(getActivity()).getWebviewLink() + "topicId=" + columnList.get(position).getId() + "&access_token=" + sPref.getAccessToken() + "&user_access_token=" + sPref.getUserAccessToken() + "&offset=0");
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // When offline, the spinner stops at once and pulling stays allowed.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mPullToRefreshLayout.setEnabled(true);
            mPullToRefreshLayout.setRefreshing(false);
            return;
        }
        isForceUpdate = true;
        // Disabling blocks a second pull while the chain runs; the end of the chain re-enables it
        // if items arrived.
        mPullToRefreshLayout.setEnabled(false);
        sendToServiceColumn();
        // reset the refresh state if no result arrived in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 10,000 ms, a layout that is still disabled or refreshing is reset, so a
                // chain that stopped midway doesn't leave the spinner running. If the chain ended
                // with items, nothing changes.
                if (!mPullToRefreshLayout.isEnabled() || mPullToRefreshLayout.isRefreshing()) {
                    mPullToRefreshLayout.setEnabled(true);
                    mPullToRefreshLayout.setRefreshing(false);
                    isForceUpdate = false;
                }
            }
        }, 10000);
    }

}
