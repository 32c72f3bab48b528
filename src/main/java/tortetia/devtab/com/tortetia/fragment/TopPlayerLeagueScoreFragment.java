/*
 * Shows the top players of one league in a RecyclerView, with a league header and a dialog for
 * picking another league. On start the league list is fetched and stored through mRealmManager, or
 * read back from Realm when offline. Then the top players of the league at leagueIndex are
 * fetched, and their JSON is cached in sPref per index, parsed with Gson and appended after two
 * empty rows. A refused reply gets one new access token and a resend. A one-minute timer started
 * on league changes allows cached JSON to be reused, and request/reply counters drop replies for a
 * league no longer shown.
 */
package tortetia.devtab.com.tortetia.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.TextSizeAndColorAdapter;
import tortetia.devtab.com.tortetia.adapter.TopPlayerLeagueScoreRecyclerViewAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.model.LeagueDAO;
import tortetia.devtab.com.tortetia.model.TopPlayerLeagueScoreDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

public class TopPlayerLeagueScoreFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks, AccessTokenManager.AccessTokenListener, TopPlayerLeagueScoreRecyclerViewAdapter.OnMainAdapterCallback {

    private String TAG = "LeagueScoreFragment";
    public static TopPlayerLeagueScoreFragment INSTANCE;
    /**
     * Rows for the adapter. It always starts with the two empty entries from setupNewContentList,
     * and the parsed players are appended after them.
     */
    private List<TopPlayerLeagueScoreDAO> contentList;
    /**
     * Filled from the server or from Realm. leagueIndex indexes into it, and the dialog lists
     * titles in this same order.
     */
    private List<LeagueDAO> leagueList;

    /**
     * League indexes, as strings, that had a successful top player reply during this fragment's
     * life. An index may appear more than once.
     */
    private List<String> listCheck;
    private TopPlayerLeagueScoreRecyclerViewAdapter mainAdapter;
    private Object TopPlayerLeagueDataTemp;

    private RecyclerView mRecyclerView;
    /**
     * Restored from sPref in onViewCreated and saved on every league change, so the fragment
     * reopens on the last league chosen.
     */
    private int leagueIndex = 0;


    private View headerItemTemp;
    private LinearLayoutManager layoutManager;

    public CountDownTimer cd;
    /**
     * True forces the next top player load to go to the network even when JSON is cached. It
     * starts true; the timer's ticks set it false and its finish sets it true again.
     */
    public boolean isReset = true;
    /**
     * Set after asking for a new token, so a second refusal in a row ends the retries instead of
     * looping.
     */
    private boolean isTokenRenewed;
    // top player requests sent, replies had, and the last request that a league change made stale (replies come in order)
    private int requestsSent, repliesHad, lastStaleRequest;

    public static TopPlayerLeagueScoreFragment newInstance() {
        TopPlayerLeagueScoreFragment fragment = new TopPlayerLeagueScoreFragment();
        return fragment;
    }

    private void extractData() {
    }

    private void storeAndExtractLeagueListData(String leagueListData) {
        leagueList = mRealmManager.storeLeagueList(leagueListData);
        setLeagueListHeaderToAdapter();
    }

    /**
     * Makes sure mainAdapter exists, reusing the one attached to the RecyclerView before creating
     * a new one, so callers can use its setters right away.
     */
    private void checkupAdapter() {
        if (mainAdapter == null) {
            if (mRecyclerView.getAdapter() != null) {
                mainAdapter = (TopPlayerLeagueScoreRecyclerViewAdapter) mRecyclerView.getAdapter();
            } else {
                mainAdapter = new TopPlayerLeagueScoreRecyclerViewAdapter(getActivity(), this);
            }
        }
    }

    /**
     * On first use, attaches the adapter; a newly made one gets the current league and rows. Once
     * an adapter is attached, only a redraw is requested.
     */
    private void setAdapterOrNotify() {
        if (mRecyclerView.getAdapter() == null) {
            if (mainAdapter == null) {
                mainAdapter = new TopPlayerLeagueScoreRecyclerViewAdapter(getActivity(), this);
                if (leagueList != null) {
                    mainAdapter.setLeague(leagueList.get(leagueIndex));
                }
                if (contentList != null) {
                    mainAdapter.setContentList(contentList);
                }
            }
            mRecyclerView.setAdapter(mainAdapter);
        } else {
            mainAdapter.notifyDataSetChanged();
        }
    }

    private void changeLeague(int index) {
        // Taken before the new request goes out, so replies to every request sent so far are
        // dropped. For example, with requestsSent at 3, replies 1 to 3 are ignored and only the
        // reply to request 4 is shown. This matters because replies are cached under leagueIndex
        // as it is on arrival.
        lastStaleRequest = requestsSent;
        // Clears the old league's players at once, leaving just the two empty rows until new data
        // comes.
        setupNewContentList();
        mainAdapter.setContentList(contentList);
        mainAdapter.notifyDataSetChanged();
        // Must change before the header, download and cache lookups below, since all of them read
        // leagueIndex.
        leagueIndex = index;
        sPref.storeTopPlayerLeagueScoreIndex(leagueIndex);
        setLeagueListHeaderToAdapter();
        startDownloadLeagueTopPlayerByLeague();
        // Only starts a timer if none is running. While it runs, returning to a league already
        // fetched this session reuses its cached JSON.
        startTimer();
    }

    private void addIndexToList() {
        if (listCheck == null) {
            listCheck = new ArrayList<>();
        }
        listCheck.add(String.valueOf(leagueIndex));
    }

    private boolean checkIndexIsDownloaded() {
        return listCheck != null && listCheck.contains(String.valueOf(leagueIndex));
    }

    private void startDownloadLeagueTopPlayerByLeague() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // Fetches when the reuse window is closed, when nothing is cached for this index, or
            // when the index was not fetched this session; otherwise the cached JSON is parsed.
            // For example, with the timer running, switching back to a league fetched earlier
            // shows its cache.
            if (isReset || TextUtils.isEmpty(getTopPlayerLeagueJSONTemp()) || !checkIndexIsDownloaded()) {
                ContentValues postUrlApiSet = new ContentValues();
                postUrlApiSet.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
                postUrlApiSet.put(Constant.PARAMS.LEAGUE_ID, String.valueOf(leagueList.get(leagueIndex).getId()));
                APIRequestTask task = new APIRequestTask(Constant.APICODE.APICODE_TOP_PLAYER_BY_LEAGUE, getActivity(),
                        this, Constant.Link.URL_GET_TOP_PLAYER_BY_LEAGUE, postUrlApiSet, false);
                // Counted only when a request is really sent, so it stays in step with repliesHad.
                requestsSent++;
                task.execute();
            } else {
                extractTopPlayerLeagueJSONTemp(getTopPlayerLeagueJSONTemp());
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            // Offline, cached JSON for the index is still shown if there is any.
            if (!TextUtils.isEmpty(getTopPlayerLeagueJSONTemp())) {
                extractTopPlayerLeagueJSONTemp(getTopPlayerLeagueJSONTemp());
            }
        }
    }

    private void startDownload() {
        // Offline, the leagues come from Realm if any were stored before, and the players then
        // come from the cache.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
            if (mRealmManager.getLeagueList() != null && mRealmManager.getLeagueList().size() > 0) {
                leagueList = mRealmManager.getLeagueList();
                setLeagueListHeaderToAdapter();
                startDownloadLeagueTopPlayerByLeague();
            }
        } else {
            startDownloadLeagueList();
        }
    }

    private void startDownloadLeagueList() {
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            ContentValues postUrlApiSet = new ContentValues();
            postUrlApiSet.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
            APIRequestTask task = new APIRequestTask(Constant.APICODE.APICODE_LEAGUE_LIST, getActivity(), this, Constant.Link.URL_GET_LEAGUE_LIST, postUrlApiSet, false);
            task.execute();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.sorry_network_connection_not_found), Toast.LENGTH_LONG).show();
        }
    }

    private void setLeagueListHeaderToAdapter() {
        checkupAdapter();
        // leagueIndex must be within leagueList here; it is restored from sPref before the list
        // arrives.
        mainAdapter.setLeague(leagueList.get(leagueIndex));
        setAdapterOrNotify();
    }

    private void setupNewContentList() {
        contentList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            contentList.add(new TopPlayerLeagueScoreDAO());
        }
    }

    private void extractTopPlayerLeagueJSONTemp(String json) {
        // Fields declared by RealmObject itself are skipped, so Gson fills only the DAO's own
        // fields.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();
        // The TypeToken keeps the generic element type, so Gson builds TopPlayerLeagueScoreDAO
        // objects.
        Type type = new TypeToken<List<TopPlayerLeagueScoreDAO>>() {
        }.getType();
        List<TopPlayerLeagueScoreDAO> list = gson.fromJson(json.toString(), type);
        setTopPlayerLeagueToAdapter(list);
    }

    private void storeTopPlayerLeagueJSONTemp(String json) {
        sPref.storeTopPlayerLeagueScoreByIndex(leagueIndex, json);
    }

    public String getTopPlayerLeagueJSONTemp() {
        return sPref.getTopPlayerLeagueScoreByIndex(leagueIndex);
    }

    private void setTopPlayerLeagueToAdapter(List<TopPlayerLeagueScoreDAO> topPlayerLeagues) {
        // Appends rather than replaces, so contentList must have been reset since the last load or
        // the rows would repeat.
        contentList.addAll(topPlayerLeagues);
        checkupAdapter();
        mainAdapter.setContentList(contentList);
        setAdapterOrNotify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_player_score_layout, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerItemTemp = view.findViewById(R.id.header_item_temp);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Read before any download so the header and requests use the saved league.
        leagueIndex = sPref.getTopPlayerLeagueScoreIndex();
        mainAdapter = new TopPlayerLeagueScoreRecyclerViewAdapter(getActivity(), this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupNewContentList();
        mainAdapter.setContentList(contentList);

        // Downloads start only after contentList holds its two empty rows, since the results are
        // appended to it.
        startDownload();
        setOnScrollListener();

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onTouchUp();
                }
                // Returning false leaves the event to the RecyclerView, so scrolling still works.
                return false;
            }
        });

    }

    @Override
    public void onAPIRequestStart(int APICode) {
        if (APICode == Constant.APICODE.APICODE_LEAGUE_LIST) {
            mainAdapter.setShowProgressBarLoadLeague(true);
        }
    }

    @Override
    public void onAPIRequestResult(int APICode, JSONObject jsonObj) {
        try {
            if (APICode == Constant.APICODE.APICODE_LEAGUE_LIST) {
                // Status 1 means success; any other status leads to a token renewal.
                int status = jsonObj.getInt(Constant.JSON_KEY.STATUS);
                if (status == 1) {
                    storeAndExtractLeagueListData(jsonObj.getString(Constant.JSON_KEY.DATA));
                    // The top players are requested only once the leagues are stored, because the
                    // request needs the id of the league at leagueIndex.
                    startDownloadLeagueTopPlayerByLeague();
                    isTokenRenewed = false;
                } else if (!isTokenRenewed) {
                    // one new token per refusal: a new token refused again is refused for another reason
                    isTokenRenewed = true;
                    // onRequestAccessTokenDone resends the request for this APICode once the token
                    // is renewed.
                    mAccessTokenManager.requestAccessTokenWithCallbacks(APICode, this);
                } else {
                    // This is the second refusal in a row, so the flag is cleared and nothing is
                    // resent.
                    isTokenRenewed = false;
                }
                mainAdapter.setShowProgressBarLoadLeague(false);
            } else if (APICode == Constant.APICODE.APICODE_TOP_PLAYER_BY_LEAGUE) {
                // repliesHad is raised before anything can throw. For example, with
                // lastStaleRequest at 3, the third reply gives 3 <= 3 and is dropped, while the
                // fourth is shown.
                if (++repliesHad <= lastStaleRequest)
                    return; // the reply for a league shown before
                int status = jsonObj.getInt(Constant.JSON_KEY.STATUS);
                if (status == 1) {
                    // The index is marked as fetched and the JSON is saved, then read back from
                    // sPref and parsed, so the screen shows what was cached.
                    addIndexToList();
                    storeTopPlayerLeagueJSONTemp(jsonObj.getString(Constant.JSON_KEY.DATA));
                    extractTopPlayerLeagueJSONTemp(getTopPlayerLeagueJSONTemp());
                    isTokenRenewed = false;
                } else if (!isTokenRenewed) {
                    isTokenRenewed = true;
                    mAccessTokenManager.requestAccessTokenWithCallbacks(APICode, this);
                } else {
                    isTokenRenewed = false;
                }
            }
        } catch (Exception e) {
            // A reply that cannot be parsed still hides the league spinner.
            mainAdapter.setShowProgressBarLoadLeague(false);
            e.printStackTrace();
            Log.e(TAG, "Error at onAPIRequestResult message = " + e.getMessage());
        }
    }

    @Override
    public void onAPIRequestError(int APICode) {
        if (APICode == Constant.APICODE.APICODE_LEAGUE_LIST) {
            mainAdapter.setShowProgressBarLoadLeague(false);
        } else if (APICode == Constant.APICODE.APICODE_TOP_PLAYER_BY_LEAGUE) {
            // A failed request still counts as a reply. Otherwise the count falls one behind: with
            // request 1 failing and a league change setting lastStaleRequest to 1, the reply to
            // request 2 would give repliesHad 1 and be dropped.
            repliesHad++;
        }

    }

    @Override
    public void onRequestAccessTokenDone(int APICode) {
        // Resends the request that was refused, now that a new token was requested.
        if (APICode == Constant.APICODE.APICODE_LEAGUE_LIST) {
            startDownloadLeagueList();
        } else if (APICode == Constant.APICODE.APICODE_TOP_PLAYER_BY_LEAGUE)
            startDownloadLeagueTopPlayerByLeague();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onSelectLeagueClick(View v) {
        chooseDialog();
    }

    private void setOnScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While the first row is on screen headerItemTemp is hidden; once it scrolls off,
                // headerItemTemp is shown.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    headerItemTemp.setVisibility(View.INVISIBLE);
                } else {
                    headerItemTemp.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not run after the fragment is destroyed.
        if (cd != null)
            cd.cancel();
    }

    private void startTimer() {
        if (cd == null) {
            // Runs for one minute, ticking every second. On finish it sets isReset to true and
            // clears cd, so the next league change starts a new timer.
            cd = new CountDownTimer(1 * 60 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    isReset = false;
                }

                public void onFinish() {
                    isReset = true;
                    cd = null;
                }
            }.start();
        }
    }

    public void chooseDialog() {
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_dialog);
        dialog.setCancelable(true);
        ArrayList<String> arrayList = new ArrayList<>();
        // Titles are added in leagueList order, so a tapped position is the matching index for
        // changeLeague.
        for (int i = 0; i < leagueList.size(); i++) {
            arrayList.add(leagueList.get(i).getTitle());
        }
        //Prepare ListView in dialog
        ListView dialog_ListView = (ListView) dialog.findViewById(R.id.choose_dialog_list);
        TextSizeAndColorAdapter adapter = new TextSizeAndColorAdapter(getActivity(), arrayList, "chooseDialog");

        dialog_ListView.setAdapter(adapter);
        dialog_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeLeague(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
