/*
 * Shows a paged list of forum topics for one board category, with a category picker,
 * pull-to-refresh, load-on-scroll and a button to create a topic. On activity creation it requests
 * the category list. The category response fills parallel id and title lists, picks the saved
 * position and requests the first topic page. Each topic-list response appends its page to
 * topicList and advances CURRENT_OFFSET by the page size. Scrolling to the end, choosing another
 * category, pulling to refresh or receiving the KEY_ADD_NEW_TOPIC broadcast all reissue the topic
 * request using the shared catId and offset.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.CreateForumActivity;
import tortetia.devtab.com.tortetia.activity.LoginActivity;
import tortetia.devtab.com.tortetia.activity.WebViewActivity;
import tortetia.devtab.com.tortetia.adapter.ForumAdapter;
import tortetia.devtab.com.tortetia.adapter.TextSizeAndColorAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;
import tortetia.devtab.com.tortetia.model.WebboardDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;
import tortetia.devtab.com.tortetia.view.CustomSwipeRefreshLayout;
import tortetia.devtab.com.tortetia.view.ProgressHUD;

public class ForumFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks
        , AdapterView.OnItemSelectedListener
        , AccessTokenManager.AccessTokenListener
        , SwipeRefreshLayout.OnRefreshListener
        , ForumAdapter.OnForumAdapterCallbacks {

    public RecyclerView forumList;
    public ForumAdapter mAdapter;
    public ProgressBar progressbar;
    public SharedPrefManager sPref;
    public Spinner spinner;
    public String TAG = "ForumFragment";
    /**
     * Id of the category whose topics are listed. It is set from webboardId at the saved position
     * or at a dialog pick, sent as CAT_ID, and passed as a string to the create and view screens.
     */
    public int catId;
    public LinearLayout spinnerLayout;
    public ImageView createForumButton;
    /**
     * Filled together with webboardId from one category response, so index i in both lists
     * describes the same category. That index is the position stored through sPref.
     */
    public ArrayList<String> webboardTitle;
    public ArrayList<Integer> webboardId;
    public int spinnerPosition;
    /**
     * Holds every topic loaded so far for the current category, in server order; adapter positions
     * index into it.
     */
    public ArrayList<WebboardDAO> topicList;
    /**
     * Holds only the most recent page before it is appended to topicList.
     */
    public ArrayList<WebboardDAO> _topicList;
    public LinearLayout webboadNoContent;
    public TextView textForumCat;
    public String titleWebview;
    /**
     * Action of the broadcast that setupBroadcastReceiver listens for; receiving it reloads the
     * list from offset 0.
     */
    public static String KEY_ADD_NEW_TOPIC = "key.add.new.topic";
    private BroadcastReceiver broadcastReceiver;
    private ProgressHUD mProgressHUD;
    private CustomSwipeRefreshLayout mPullToRefreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Number of topics already loaded, sent as OFFSET. For example, after two full pages of 30 it
     * is 60, so the next request starts at item 60.
     */
    private int CURRENT_OFFSET = 0;
    /**
     * While true, onAPIRequestStart hides the list and the category row behind the progress bar.
     * Scroll-triggered loads clear it so the list stays visible while more rows arrive.
     */
    private boolean isChangeWebboardCat = true;
    /**
     * Becomes true once a page returns fewer than LIMIT_DEFAULT items; while true, the scroll
     * listener stops asking for more.
     */
    private boolean isResultDoneUser = false;
    /**
     * Set false when a scroll load starts and true again after a result or an error, so reaching
     * the bottom issues one request rather than one per scroll event.
     */
    public boolean isCanLoad = false;
    private int LOAD_MORE_INTERVAL = 1000;
    /**
     * Page size sent as LIMIT. It is also the threshold that decides whether more pages remain.
     */
    private int LIMIT_DEFAULT = 30;
    /**
     * True from the start of a pull-to-refresh until its response or the 10 second timeout.
     */
    private boolean isForceUpdate;

    /**
     * Shows either the list or the empty view for topicList. The adapter is created on the first
     * non-empty result and reused afterwards, receiving the whole accumulated list each time.
     */
    private void displayContent() {
        if (topicList.size() != 0) {
            webboadNoContent.setVisibility(View.GONE);
            forumList.setVisibility(View.VISIBLE);
            if (forumList.getAdapter() == null) {
                mAdapter = new ForumAdapter(getActivity(), this);
                mAdapter.setItem(topicList);
                forumList.setAdapter(mAdapter);
            } else {
                mAdapter.setItem(topicList);
                mAdapter.updateItem();
            }
            mProgressHUD.dismiss();
        } else {
            webboadNoContent.setVisibility(View.VISIBLE);
            forumList.setVisibility(View.GONE);
        }
        // Re-arms scroll loading even when the list is empty, so the flag never stays false after
        // a response.
        isCanLoad = true;
    }

    /**
     * Restarts loading from offset 0. The adapter is emptied first so old rows vanish at once. The
     * swipe layout is disabled so a second pull cannot start another request while this one is
     * pending.
     */
    private void onRefreshCall() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            topicList = new ArrayList<>();
            if (mAdapter != null) {
                mAdapter.setItem(new ArrayList<WebboardDAO>());
                mAdapter.notifyDataSetChanged();
            }
            setCurrentOffset(0);
            isResultDoneUser = false;
            isForceUpdate = true;
            mPullToRefreshLayout.setEnabled(false);
            sendToServiceTopicByCat(catId);

            // Reset the pull-to-refresh state if no response arrives in time
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resets the layout only if it is still disabled or refreshing. A successful
                    // response re-enables it first, and in that case this runnable changes
                    // nothing.
                    if (!mPullToRefreshLayout.isEnabled() || mPullToRefreshLayout.isRefreshing()) {
                        mPullToRefreshLayout.setEnabled(true);
                        mPullToRefreshLayout.setRefreshing(false);
                        isForceUpdate = false;
                    }
                }
            }, 10000);
        } else {
            // Without a network the indicator is stopped at once and nothing is cleared, so the
            // previous list stays on screen.
            mPullToRefreshLayout.setEnabled(true);
            mPullToRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * The response comes back to onAPIRequestResult under APICODE_WEBBOARD_CATEGORY, which then
     * starts the first topic request.
     */
    private void sendToServiceCategory() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), this.getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            contentValues.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());

            new APIRequestTask(Constant.APICODE.APICODE_WEBBOARD_CATEGORY, getActivity(), this, Constant.Link.URL_WEBBOARD_CATEGORY, contentValues, false).execute();
        }
    }

    /**
     * Lists the category titles in a dialog. Picking a different position saves it, resets
     * topicList and the offset, updates catId and requests the first page with the progress bar
     * covering the list. Picking the current position only closes the dialog. Without a network
     * the dialog stays open.
     */
    public void chooseDialog() {
        final Dialog chooseDialog = new Dialog(getActivity());
        chooseDialog.requestWindowFeature(chooseDialog.getWindow().FEATURE_NO_TITLE);
        chooseDialog.setContentView(R.layout.choose_dialog);
        chooseDialog.setCancelable(true);

        ListView list = (ListView) chooseDialog.findViewById(R.id.choose_dialog_list);
        // A local adapter for the dialog rows, separate from the field mAdapter that backs the
        // topic list.
        TextSizeAndColorAdapter mAdapter = new TextSizeAndColorAdapter(getActivity(), webboardTitle, "chooseDialog");

        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
                } else {
                    if (sPref.getCurrentWebboardPosition() != position) {
                        sPref.setCurrentWebboardPosition(position);
                        topicList = new ArrayList<>();
                        setCurrentOffset(0);
                        textForumCat.setText(webboardTitle.get(position).toString());
                        catId = webboardId.get(position);
                        isChangeWebboardCat = true;
                        isResultDoneUser = false;
                        sendToServiceTopicByCat(webboardId.get(position));
                    }
                    chooseDialog.dismiss();
                }
            }
        });
        chooseDialog.show();
    }

    /**
     * Requests one page of LIMIT_DEFAULT topics starting at the current offset; for example,
     * offset 30 asks for items 30 to 59. Every caller passes the field catId.
     */
    private void sendToServiceTopicByCat(int catId) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), this.getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            contentValues.put(Constant.PARAMS.USER_ACCESS_TOKEN, sPref.getUserAccessToken());
            contentValues.put(Constant.PARAMS.CAT_ID, String.valueOf(catId));
            contentValues.put(Constant.PARAMS.LIMIT, String.valueOf(LIMIT_DEFAULT));
            contentValues.put(Constant.PARAMS.OFFSET, String.valueOf(getCurrentOffset()));

            new APIRequestTask(Constant.APICODE.APICODE_WEBBORD_TOPIC_LIST, getActivity(), this, Constant.Link.URL_WEBBORD_TOPIC_LIST, contentValues, false).execute();
        }
    }


    @Override
    public void onAPIRequestStart(int apiCode) {
        // Runs for both request types, so the category request on start-up also shows the progress
        // bar.
        if (isChangeWebboardCat) {
            webboadNoContent.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
            forumList.setVisibility(View.INVISIBLE);
            spinnerLayout.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject object) {

        // Any JSON error is logged and the rest of the method is skipped, including the
        // create-button listener below.
        try {
            spinnerLayout.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.INVISIBLE);
            forumList.setVisibility(View.VISIBLE);

            if (apiCode == Constant.APICODE.APICODE_WEBBOARD_CATEGORY) {
                int status = object.getInt(Constant.JSON_KEY.STATUS);
                if (status == 1) {
                    JSONArray data = object.getJSONArray(Constant.JSON_KEY.DATA);
                    webboardId = new ArrayList<>();
                    webboardTitle = new ArrayList<>();
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            webboardId.add(obj.getInt(Constant.PARAMS.ID));
                            webboardTitle.add(obj.getString(Constant.PARAMS.TITLE));
                        }
                        // The saved position indexes into the lists just built, and the first
                        // topic page is requested for that category.
                        catId = webboardId.get(sPref.getCurrentWebboardPosition());
                        sendToServiceTopicByCat(webboardId.get(sPref.getCurrentWebboardPosition()));
                    }
                    textForumCat.setText(webboardTitle.get(sPref.getCurrentWebboardPosition()).toString());
                    isChangeWebboardCat = false;
                } else {
                    // A status other than 1 asks the token manager for a new access token.
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                }
            } else if (apiCode == Constant.APICODE.APICODE_WEBBORD_TOPIC_LIST) {
                int status = object.getInt(Constant.JSON_KEY.STATUS);
                if (status == 1) {
                    // Topic rows are nested: the DATA object holds a DATA array.
                    JSONArray data = object.getJSONObject(Constant.JSON_KEY.DATA).getJSONArray(Constant.JSON_KEY.DATA);
                    // Any successful topic response ends a pending pull-to-refresh.
                    mPullToRefreshLayout.setEnabled(true);
                    mPullToRefreshLayout.setRefreshing(false);
                    isForceUpdate = false;
                    if (data != null) {
                        _topicList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            WebboardDAO dao = new WebboardDAO();
                            JSONObject obj = data.getJSONObject(i);
                            dao.setId(obj.getInt(Constant.PARAMS.ID));
                            dao.setTitle(obj.getString(Constant.PARAMS.TITLE));
                            dao.setAuthor(obj.getString(Constant.PARAMS.AUTHOR));
                            dao.setImage(obj.getString(Constant.PARAMS.IMAGE));
                            dao.setLast_comment_at(obj.getString(Constant.PARAMS.LAST_COMMENT_AT));
                            dao.setLast_comment_author(obj.getString(Constant.PARAMS.LAST_COMMENT_AUTHOR));
                            dao.setView_count(obj.getInt(Constant.PARAMS.VIEW_COUNT));
                            dao.setComment_count(obj.getInt(Constant.PARAMS.COMMENT_COUNT));
                            _topicList.add(dao);
                        }
                        // A page shorter than the limit means there is nothing more to load
                        if (_topicList.size() < LIMIT_DEFAULT) {
                            isResultDoneUser = true;
                        } else {
                            isResultDoneUser = false;
                        }
                        // For example, with offset 30 a page of 12 items moves the offset to 42
                        // and has already set isResultDoneUser, so scrolling loads nothing
                        // further.
                        setCurrentOffset(getCurrentOffset() + _topicList.size());
                        topicList.addAll(_topicList);
                        displayContent();

                    }
                } else {
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                }
            }

            // Set after every parsed response, each time replacing the previous listener.
            createForumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCreateForumButton();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "exception message = " + e.getMessage(), e);
        }
    }

    /**
     * Restores the views and re-arms scroll loading. The swipe layout is not re-enabled here, so
     * after a failed refresh it waits for the 10 second timeout in onRefreshCall.
     */
    @Override
    public void onAPIRequestError(int apiCode) {
        spinnerLayout.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.INVISIBLE);
        forumList.setVisibility(View.VISIBLE);
        isCanLoad = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sPref = SharedPrefManager.getInstance(getActivity());

        mProgressHUD = ProgressHUD.setup(getActivity(), "", false, false, false, null);

        sendToServiceCategory();

        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseDialog();
            }
        });

        // topicList starts empty here, before the first topic page can be appended to it.
        topicList = new ArrayList<>();
        setOnScrollListener();
        layoutManager = new LinearLayoutManager(getActivity());
        forumList.setLayoutManager(layoutManager);
        mPullToRefreshLayout.setView(layoutManager, CustomSwipeRefreshLayout.KEY_LinearLayoutManager);
        mPullToRefreshLayout.setOnRefreshListener(this);
        // Returning false leaves the event to the list, so scrolling still works; only the
        // finger-lift is passed on to onTouchUp.
        forumList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTouchUp();
                }

                return false;
            }
        });
        setupBroadcastReceiver();
    }

    /**
     * Logged-in users go straight to topic creation; others go to login with tag "createForum".
     * Both screens receive catId as a string.
     */
    public void onClickCreateForumButton() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        } else {
            if (sPref.getIsLogin()) {
                Intent intent = new Intent(getActivity(), CreateForumActivity.class);
                intent.putExtra("cat_id", "" + catId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("tag", "createForum");
                intent.putExtra("cat_id", "" + catId);
                startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views stored here are the ones every callback in this class shows, hides or fills.
        View layout = inflater.inflate(R.layout.forum_fragment, container, false);

        forumList = (RecyclerView) layout.findViewById(R.id.forum_list);
        progressbar = (ProgressBar) layout.findViewById(R.id.progressbar);
        createForumButton = (ImageView) layout.findViewById(R.id.create_forum_button);
        spinnerLayout = (LinearLayout) layout.findViewById(R.id.spinner_layout);
        webboadNoContent = (LinearLayout) layout.findViewById(R.id.webboard_no_content);
        textForumCat = (TextView) layout.findViewById(R.id.text_forum_cat);
        mPullToRefreshLayout = (CustomSwipeRefreshLayout) layout.findViewById(R.id.ptr_layout);

        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that setupBroadcastReceiver registered on the same activity.
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Opens the topic at this position in topicList. The URL joins the saved webview link with the
     * topic id, both tokens and offset 0; for example, topic id 7 appends
     * "topicId=7&access_token=...".
     */
    @Override
    public void onItemClick(View v, int position) {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", topicList.get(position).getTitle());
            intent.putExtra("topic_id", String.valueOf(topicList.get(position).getId()));
            intent.putExtra("cat_id", String.valueOf(catId));
            intent.putExtra("ionicUrl", SharedPrefManager.getInstance(getActivity()).getWebviewLink() + "topicId=" + String.valueOf(topicList.get(position).getId()) + "&access_token=" + sPref.getAccessToken() + "&user_access_token=" + sPref.getUserAccessToken() + "&offset=" + 0);
            startActivity(intent);
        }
    }

    /**
     * Has no effect; the category is chosen through chooseDialog instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Has no effect, for the same reason as onItemSelected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Has an empty body, so a token refresh does not repeat the failed request from this class.
     */
    @Override
    public void onRequestAccessTokenDone(int apiCode) {

    }

    /**
     * Called by the swipe layout when the user pulls down.
     */
    @Override
    public void onRefresh() {
        onRefreshCall();
    }

    private int getCurrentOffset() {
        return CURRENT_OFFSET;
    }

    private void setCurrentOffset(int CURRENT_OFFSET) {
        this.CURRENT_OFFSET = CURRENT_OFFSET;
    }

    /**
     * Loads the next page once the visible rows reach the end of the list. For example, 10 visible
     * children with the first at position 20 and 30 items in total gives 10 + 20 = 30, which
     * triggers a load.
     */
    private void setOnScrollListener() {
        forumList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isCanLoad) {
                    if (!isResultDoneUser) {
                        // Load the next page once the last item becomes visible
                        if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition())
                                == layoutManager.getItemCount()) {
                            // Both flags are cleared before the 200 ms delay, so further scroll
                            // events cannot queue a second request.
                            isCanLoad = false;
                            isChangeWebboardCat = false;
                            mProgressHUD.show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressHUD.dismiss();
                                    sendToServiceTopicByCat(catId);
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

    /**
     * The action is matched ignoring case; a match runs the same full reload as a pull-to-refresh.
     */
    private void setupBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction(KEY_ADD_NEW_TOPIC);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(KEY_ADD_NEW_TOPIC)) {
                    onRefreshCall();
                }
            }
        };
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }
}
