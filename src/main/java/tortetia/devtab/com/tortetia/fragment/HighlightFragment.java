/*
 * Shows a list of highlight and hotnews items and runs a redeem-offer flow around it. The first
 * load and each pull-to-refresh send the highlight request; when it succeeds, the hotnews request
 * follows, and both lists are merged into highlightList and handed to a new HighlightAdapter.
 * Tapping an item opens WebViewActivity with a URL built from stored tokens. Every server reply
 * comes back through onAPIRequestResult and is routed by its API code. A refused highlight or
 * hotnews request gets one access-token renewal and is replayed through onRequestAccessTokenDone.
 * The redeem flow caches the offer JSON in sPref, shows a dialog while the fragment is visible,
 * and claims the item on a later onResume.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;
import tortetia.devtab.com.tortetia.adapter.HighlightAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.HighlightDAO;
import tortetia.devtab.com.tortetia.model.RedeemDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.DeviceUtil;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;
import tortetia.devtab.com.tortetia.view.CustomSwipeRefreshLayout;

public class HighlightFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks, SwipeRefreshLayout.OnRefreshListener, AccessTokenManager.AccessTokenListener, HighlightAdapter.OnHighlightAdapterCallbacks {
    public String TAG = HighlightFragment.class.getSimpleName();
    public RecyclerView rv;
    public ProgressBar progressbar;
    public HighlightAdapter adapter;
    public ScrollView scrollView;
    /**
     * Set by setMenuVisibility; showRedeemDialog returns early while this is false unless isForce
     * is true.
     */
    public boolean isFocus;
    private boolean isForceUpdate;
    /**
     * Shared by the highlight and hotnews branches; true means a renewal has already been
     * requested for the current refusal, so a second refusal stops instead of looping.
     */
    private boolean isTokenRenewed;
    public BroadcastReceiver broadcastReceiver;
    private LinearLayoutManager mLayoutManager;
    private CustomSwipeRefreshLayout mPullToRefreshLayout;
    /**
     * Holds highlights first and, once hotnews arrives, the hotnews items appended after them; the
     * adapter and onItemClick both index into this list.
     */
    public ArrayList<HighlightDAO> highlightList;
    public ArrayList<HighlightDAO> hotnewsList;
    public ArrayList<HighlightDAO> hightlightAndHotnewsList;
    private Dialog dialogRedeem;
    private LinearLayout rootLayoutRedeeem;

    public HighlightFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run at this point, so mPullToRefreshLayout, rv and
        // mLayoutManager are set.
        mPullToRefreshLayout.setView(mLayoutManager, CustomSwipeRefreshLayout.KEY_LinearLayoutManager);
        mPullToRefreshLayout.setOnRefreshListener(this);

        rv.setHasFixedSize(true);
        sendToServiceHighlight();

        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
        // handles clicks normally.
        rv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTouchUp();
                }
                return false;
            }
        });

        // The receiver is registered on the activity here and unregistered from it in onDestroy,
        // so the two calls must stay paired.
        setupBroadcastReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.highlight_fragment, container, false);

        mPullToRefreshLayout = (CustomSwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        rv = (RecyclerView) view.findViewById(R.id.highlight_rv);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

        mLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(mLayoutManager);

        // When sPref reports that ad removal was purchased, the list's padding from the layout is
        // cleared.
        if (sPref.isPurchasedRemoveAds()) {
            rv.setPadding(0, 0, 0, 0);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onItemClick(View view, int pos) {

        // Without a network the web page could not load, so only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // pos indexes the merged list; for example, with 5 highlights and 3 hotnews, positions 5
        // to 7 open hotnews topics.
        intent.putExtra("title", highlightList.get(pos).getTitle());
        intent.putExtra("topic_id", String.valueOf(highlightList.get(pos).getId()));
        // The query is appended straight after the stored webview link, for example
        // "topicId=42&access_token=...&offset=0", so that link must already end where a parameter
        // can start.
        intent.putExtra("ionicUrl", SharedPrefManager.getInstance(getActivity()).getWebviewLink() + "topicId=" + highlightList.get(pos).getId() + "&access_token=" + sPref.getAccessToken()
                + "&user_access_token=" + sPref.getUserAccessToken() + "&offset=0");

        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // With no network the spinner is stopped at once and pull stays enabled, so the user can
        // try again.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            mPullToRefreshLayout.setEnabled(true);
            mPullToRefreshLayout.setRefreshing(false);
        } else {
            isForceUpdate = true;
            // Disabling the layout blocks a second pull while this load is in flight; the hotnews
            // branch of onAPIRequestResult re-enables it.
            mPullToRefreshLayout.setEnabled(false);
            sendToServiceHighlight();

            // Acts as a watchdog: if after 10000 ms no non-empty result has re-enabled the layout,
            // it is reset here, which covers errors, refusals and an empty merged list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullToRefreshLayout.isEnabled() == false || mPullToRefreshLayout.isRefreshing() == true) {
                        mPullToRefreshLayout.setEnabled(true);
                        mPullToRefreshLayout.setRefreshing(false);
                        isForceUpdate = false;
                    }
                }
            }, 10000);
        }
    }

    @Override
    public void onRequestAccessTokenDone(int APICODE) {
        // Replays the request that was refused before the token renewal; other API codes are not
        // replayed.
        if (APICODE == Constant.APICODE.APICODE_HIGHLIGHT) {
            sendToServiceHighlight();
        }else if (APICODE == Constant.APICODE.APICODE_HOTNEWS) {
            sendToServiceHotnews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so a pending redeem verification is settled here.
        checkTimeRedeem();
    }

    // Used to know if the Fragment is visible
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            isFocus = true;
            checkIsShowRedeemAlready();
        } else {
            isFocus = false;
        }
    }

    // if the redeem dialog hasn't been shown yet, checks whether a redeem can be received
    private void checkIsShowRedeemAlready() {
        if (sPref != null) {
            if (!sPref.isShowRedeem()) {
                checkCanReceiveRedeem();
            }
        }
    }

    /**
     * Sends only the access token; onAPIRequestStart hides the list, and the reply arrives with
     * APICODE_HIGHLIGHT.
     */
    private void sendToServiceHighlight() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues postvalues = new ContentValues();
        postvalues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        new APIRequestTask(Constant.APICODE.APICODE_HIGHLIGHT, getActivity(), this,
                Constant.Link.URL_HIGHLIGHT, postvalues, false).execute();
    }

    /**
     * Called only after a successful highlight reply, or as a replay after token renewal, so
     * hotnews is appended to an existing highlightList.
     */
    private void sendToServiceHotnews() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues postvalues = new ContentValues();
        postvalues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        new APIRequestTask(Constant.APICODE.APICODE_HOTNEWS, getActivity(), this,
                Constant.Link.URL_HOTNEWS, postvalues, false).execute();
    }

    private void setupBroadcastReceiver() {
        // Matches broadcasts whose action is MainActivity.KEY_IS_LOGIN and whose category is the
        // default one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction(MainActivity.KEY_IS_LOGIN);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(MainActivity.KEY_IS_LOGIN)) {

                }
            }
        };

        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onAPIRequestStart(int apiCode) {
        progressbar.setVisibility(ProgressBar.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the progress bar
        // shows.
        rv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAPIRequestResult(int APICODE, JSONObject jsonObject) {
        // Any exception while parsing, such as a missing key or a wrong type, is logged and routed
        // to onAPIRequestError, which only restores visibility.
        try {
            progressbar.setVisibility(ProgressBar.INVISIBLE);
            rv.setVisibility(View.VISIBLE);

            if (APICODE == Constant.APICODE.APICODE_HIGHLIGHT) {
                if (jsonObject.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    // A null data field still counts as success and yields an empty highlight
                    // list, so hotnews is still requested.
                    if (!jsonObject.isNull(Constant.JSON_KEY.DATA)) {
                        JSONArray jsonArray = jsonObject.getJSONArray(Constant.JSON_KEY.DATA);
                        if (jsonArray != null) {
                            highlightList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                HighlightDAO dao = new HighlightDAO();
                                JSONObject object = jsonArray.getJSONObject(i);

                                dao.setId(object.getInt(Constant.PARAMS.ID));
                                dao.setFlag(object.getString(Constant.PARAMS.FLAG));
                                dao.setTitle(object.getString(Constant.PARAMS.TITLE));
                                dao.setCaption(object.getString(Constant.PARAMS.CAPTION));

                                // Image is optional for highlights and defaults to an empty
                                // string; every other key is required, and a missing one throws
                                // into the catch.
                                if (object.has(Constant.PARAMS.IMAGE)) {
                                    dao.setImage(object.getString(Constant.PARAMS.IMAGE));
                                } else {
                                    dao.setImage("");
                                }

                                dao.setDate(object.getString(Constant.PARAMS.DATE));
                                dao.setComment_Count(object.getString(Constant.PARAMS.COMMENT_COUNT));
                                dao.setViewCount(object.getString(Constant.PARAMS.VIEW_COUNT));
                                dao.setDisplayType(object.getInt(Constant.PARAMS.DISPLAY_TYPE));

                                highlightList.add(dao);
                            }
                        }
                    } else {
                        highlightList = new ArrayList<>();
                    }

                    //after get hightlight from service,
                    // call service for get Hotnews
                    sendToServiceHotnews();
                    // Success clears the renewal flag before hotnews is sent, so the hotnews
                    // request gets its own single renewal.
                    isTokenRenewed = false;
                } else if (!isTokenRenewed) {
                    // one new token per refusal: a new token refused again is refused for another reason
                    isTokenRenewed = true;
                    mAccessTokenManager.requestAccessTokenWithCallbacks(APICODE, this);
                } else {
                    // Second refusal in a row: the request is dropped and the flag cleared, so a
                    // later refusal may renew once more. For example, refused, then renew and
                    // replay, then refused again, and it stops here.
                    isTokenRenewed = false;
                }

            } else if (APICODE == Constant.APICODE.APICODE_HOTNEWS) {
                if (jsonObject.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    if (!jsonObject.isNull(Constant.JSON_KEY.DATA)) {
                        if (!jsonObject.isNull(Constant.JSON_KEY.DATA)) {
                            JSONArray jsonArray = jsonObject.getJSONArray(Constant.JSON_KEY.DATA);
                            if (jsonArray != null) {
                                hotnewsList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HighlightDAO dao = new HighlightDAO();
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    dao.setId(object.getInt(Constant.PARAMS.ID));
                                    dao.setFlag(object.getString(Constant.PARAMS.FLAG));
                                    dao.setTitle(object.getString(Constant.PARAMS.TITLE));
                                    dao.setCaption(object.getString(Constant.PARAMS.CAPTION));
                                    // Unlike the highlight branch, image is read with getString
                                    // and no presence check, so one hotnews item without an image
                                    // sends the whole reply into the catch.
                                    dao.setImage(object.getString(Constant.PARAMS.IMAGE));
                                    dao.setDate(object.getString(Constant.PARAMS.DATE));
                                    dao.setComment_Count(object.getString(Constant.PARAMS.COMMENT_COUNT));
                                    dao.setViewCount(object.getString(Constant.PARAMS.VIEW_COUNT));
                                    dao.setDisplayType(object.getInt(Constant.PARAMS.DISPLAY_TYPE));

                                    hotnewsList.add(dao);
                                }
                            }
                        }
                    } else {
                        hotnewsList = new ArrayList<>();
                    }

                    // Appends rather than replaces, so hotnews always follows the highlights in
                    // display order.
                    highlightList.addAll(hotnewsList);

                    // With an empty merged list no adapter is set and the refresh layout stays
                    // disabled until the 10-second watchdog in onRefresh resets it.
                    if (highlightList.size() != 0) {

                        mPullToRefreshLayout.setEnabled(true);
                        mPullToRefreshLayout.setRefreshing(false);
                        isForceUpdate = false;

                        // A new adapter is built on each load instead of updating the old one, so
                        // the list always reflects the latest merged data.
                        adapter = new HighlightAdapter(getActivity(), highlightList, "highlight", this);
                        rv.setAdapter(adapter);
                    }
                    isTokenRenewed = false;
                } else if (!isTokenRenewed) {
                    isTokenRenewed = true;
                    mAccessTokenManager.requestAccessTokenWithCallbacks(APICODE, this);
                } else {
                    isTokenRenewed = false;
                }

            } else if (APICODE == Constant.APICODE.APICODE_CHECK_REDEEM) {

                // Only status 1 is acted on; data must be a JSON object, or getJSONObject throws
                // into the catch.
                if (jsonObject.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject(Constant.JSON_KEY.DATA);
                    manageCheckRedeem(jsonObject1);
                }

            } else if (APICODE == Constant.APICODE.APICODE_REDEEM) {

                if (jsonObject.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    // Claim accepted: the item can no longer be received, the dialog is marked as
                    // shown, and the pending verify time is cleared so checkTimeRedeem does
                    // nothing on later resumes.
                    sPref.setCanReceiveRedeem(false);
                    sPref.setShowRedeem(true);           // get the redeem
                    sPref.storeTimeVerifyRedeem(0L);

                    Toast.makeText(getActivity(), jsonObject.getString(Constant.JSON_KEY.MESSAGE), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "exception message = " + e.getMessage(), e);
            onAPIRequestError(APICODE);
        }
    }

    @Override
    public void onAPIRequestError(int APICODE) {
        progressbar.setVisibility(ProgressBar.INVISIBLE);
        rv.setVisibility(View.VISIBLE);
    }

    //REDEEM===========================================================================

    private void manageCheckRedeem(JSONObject json) {
        // Caches the raw offer for extractRedeem, then re-enters checkCanReceiveRedeem, which now
        // takes the dialog branch because the eligibility flag is set.
        sPref.setCanReceiveRedeem(true);
        sPref.storeRedeemJSON(json.toString());

        checkCanReceiveRedeem();
    }

    private void checkCanReceiveRedeem() {
        // The server reply can arrive after the fragment is detached; without this guard sPref and
        // the activity could not be used.
        if (!isAdded())
            return;
        // A cached offer goes straight to the dialog; otherwise the server is asked, and a
        // positive reply comes back here through manageCheckRedeem.
        if (sPref.isCanReceiveRedeem())
            showRedeemDialog(false);
        else
            checkRedeemFromServer();
    }

    // asks the server whether a redeem item is available
    private void checkRedeemFromServer() {
        // Like the other requests, this only shows a toast offline and does not retry later.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues values = new ContentValues();
        values.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        values.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());

        new APIRequestTask(Constant.APICODE.APICODE_CHECK_REDEEM, getActivity(), this,
                Constant.Link.URL_CHECK_REDEEM_ITEM, values, false).execute();
    }

    private void showRedeemDialog(boolean isForce) {
        // Dialog creation needs an activity context, so nothing is shown once the fragment has
        // lost it.
        if (getActivity() == null)
            return;
        // The calls shown pass false, so the dialog only appears while the fragment is the visible
        // page.
        if (!isForce && isFocus == false)
            return;

        RedeemDAO redeemDAO = extractRedeem();
        // An empty cached offer gives null, and no dialog is built.
        if (redeemDAO == null)
            return;

        dialogRedeem = new Dialog(getActivity());
        dialogRedeem.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRedeem.setContentView(R.layout.dialog_redeem);

        rootLayoutRedeeem = (LinearLayout) dialogRedeem.findViewById(R.id.root_layout_redeem_dialog);

        if (!DeviceUtil.isTablet(getActivity())) {
            // Width is a share of the smallest screen width, multiplied before dividing so integer
            // maths keeps precision: 360 becomes 306 on a phone (85%), and 600 becomes 270 on a
            // tablet (45%).
            rootLayoutRedeeem.setLayoutParams(new FrameLayout.LayoutParams((DeviceUtil.getScreenSmallestWidth2(getActivity()) * 85 / 100), FrameLayout.LayoutParams.WRAP_CONTENT));
        } else {
            rootLayoutRedeeem.setLayoutParams(new FrameLayout.LayoutParams((DeviceUtil.getScreenSmallestWidth2(getActivity()) * 45 / 100), FrameLayout.LayoutParams.WRAP_CONTENT));
        }

        ImageView itemImageView = (ImageView) dialogRedeem.findViewById(R.id.iv_item_image);
        TextView itemDescriptionTextView = (TextView) dialogRedeem.findViewById(R.id.tv_item_description);

        Glide.with(getActivity()).load(redeemDAO.getItemImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(itemImageView);
        itemDescriptionTextView.setText(redeemDAO.getItemDescription());

        dialogRedeem.findViewById(R.id.btn_playstore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyRedeem();
            }
        });
        dialogRedeem.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRedeem.dismiss();
            }
        });

        // The shown flag is saved only once the dialog is actually on screen, and after that
        // checkIsShowRedeemAlready no longer starts the check.
        dialogRedeem.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sPref.setShowRedeem(true);
            }
        });

        dialogRedeem.show();

    }

    private void verifyRedeem() {
        // Saves the click time in milliseconds before intentToPlayStore, and checkTimeRedeem
        // measures the elapsed time from it on a later onResume.
        sPref.storeTimeVerifyRedeem((new Date()).getTime());

        intentToPlayStore();
        dialogRedeem.dismiss();
    }

    private void checkTimeRedeem() {
        // sPref can still be null when onResume runs, so the other checks would fail without this.
        if (sPref == null) {
            return;
        }

        if (!sPref.isCanReceiveRedeem()) {
            return;
        }

        // Zero means no verify click is pending; it is the value stored after a claim or after
        // each check.
        if (sPref.getTimeVerifyRedeem() == 0L) {
            return;
        }

        Date currentDate = new Date();

        // For example, a click at 1,000,000 ms and a resume at 1,020,500 ms give 20 seconds, which
        // is over 15, so the claim is sent; at 1,012,000 ms it gives 12, and nothing is sent.
        long resultTime = secondsBetween(currentDate.getTime(), sPref.getTimeVerifyRedeem());
        if (resultTime > 15) {
            sendReceiveRedeemToServer();
        }

        // Cleared whether or not the claim was sent, so each click gets one check and the user
        // must press the button again after a return that was too early.
        sPref.storeTimeVerifyRedeem(0L);
    }

    /**
     * Sends both the access token and the user access token; a status 1 reply is handled in the
     * APICODE_REDEEM branch.
     */
    private void sendReceiveRedeemToServer() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            return;
        }

        ContentValues postvalues = new ContentValues();
        postvalues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        postvalues.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());

        new APIRequestTask(Constant.APICODE.APICODE_REDEEM, getActivity(), this,
                Constant.Link.URL_REDEEM_ITEM, postvalues, false).execute();
    }

    private RedeemDAO extractRedeem() {
        // Nothing is cached until manageCheckRedeem stores the server's offer.
        if(TextUtils.isEmpty(sPref.getRedeemJSON())){
            return null;
        }else{
            Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipClass(Class<?> pClass) {
                    return false;
                }

                @Override
                public boolean shouldSkipField(FieldAttributes pFieldAttributes) {
                    // skip `RealmObject` field, this line is for handling Realm
                    return pFieldAttributes.getDeclaringClass().equals(RealmObject.class);
                }
            }).create();

            String jsonOutput = sPref.getRedeemJSON().toString();
            // The TypeToken describes a single RedeemDAO, so the cached JSON must be one object,
            // not an array.
            Type listType = new TypeToken<RedeemDAO>(){}.getType();
            RedeemDAO dao = gson.fromJson(jsonOutput, listType);
            return dao;
        }
    }

    /**
     * Gives the first argument minus the second in whole seconds, cut toward zero by integer
     * division: 15,999 ms gives 15, so checkTimeRedeem needs at least 16 seconds. A clock set back
     * gives a negative value, and no claim is sent.
     */
    private Long secondsBetween(long number, long otherNumber) {
        long result = number - otherNumber;

        return result / 1000;
    }
}
