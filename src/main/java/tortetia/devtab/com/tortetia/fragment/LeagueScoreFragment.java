/*
 * Shows a league's standings table in a RecyclerView, with a header for the current league and a
 * dialog for picking another league. On start it fetches the league list, or reuses the Realm copy
 * when offline, and that reply sets the header and sends a standings request for the league at
 * leagueIndex. Each standings reply is kept as raw JSON in preferences under its league index,
 * then parsed with Gson and appended to contentList behind two blank rows. For one minute after a
 * league change, a league already fetched can be redrawn from that stored JSON instead of the
 * network, and a refused request gets one token renewal and a retry.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.adapter.LeagueScoreRecyclerViewAdapter;
import tortetia.devtab.com.tortetia.adapter.TextSizeAndColorAdapter;
import tortetia.devtab.com.tortetia.manager.AccessTokenManager;
import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.model.LeagueDAO;
import tortetia.devtab.com.tortetia.model.StandingLeagueDAO;
import tortetia.devtab.com.tortetia.task.APIRequestTask;
import tortetia.devtab.com.tortetia.utils.NetworkUtil;

public class LeagueScoreFragment extends BaseFragment implements APIRequestTask.APIRequestCallbacks,
        LeagueScoreRecyclerViewAdapter.OnMainAdapterCallback, AccessTokenManager.AccessTokenListener {

    public static LeagueScoreFragment INSTANCE;
    private String TAG = "LeagueScoreFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.league_score_layout, container, false);
    }

    private LinearLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    /**
     * A view outside the list that stands in for the list's header; the scroll listener shows it
     * once position 0 has scrolled off.
     */
    private View headerItemTemp;

    /**
     * Rows handed to the adapter: indexes 0 and 1 are blank placeholders, team rows follow, then
     * colour-info rows.
     */
    private List<StandingLeagueDAO> contentList;
    /**
     * Position in leagueList of the league shown; it is restored from preferences and saved on
     * each change, and every leagueList.get(leagueIndex) relies on it being in range of the
     * current list.
     */
    private int leagueIndex = 0;
    private LeagueScoreRecyclerViewAdapter mainAdapter;
    private List<LeagueDAO> leagueList;
    /**
     * Created only by a league change; while it runs, isReset is false, which opens the cached
     * path in startDownloadLeagueStandingByLeague.
     */
    public CountDownTimer cd;
    public boolean isReset = true;
    /**
     * League indexes, as strings, whose standings came back with status 1 during this fragment's
     * life; an index can be added more than once, which contains() tolerates.
     */
    private List<String> listCheck;
    private Object standingLeagueDataTemp;
    private boolean isTokenRenewed;
    // standings requests sent, replies had, and the last request that a league change made stale (replies come in order)
    private int requestsSent, repliesHad, lastStaleRequest;




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerItemTemp = view.findViewById(R.id.header_item_temp);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter is created here but is attached to the RecyclerView only when
        // setAdapterOrNotify first runs.
        leagueIndex = sPref.getStandingLeagueScoreIndex();
        mainAdapter = new LeagueScoreRecyclerViewAdapter(getActivity(), this);

    }

    private void setOnScrollListener(){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    headerItemTemp.setVisibility(View.INVISIBLE);
                } else {
                    headerItemTemp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    public static LeagueScoreFragment newInstance() {
        return new LeagueScoreFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The placeholder rows must exist before setContentList and before any standings reply
        // appends to contentList.
        setupNewContentList();
        mainAdapter.setContentList(contentList);
        startDownload();
        setOnScrollListener();

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    onTouchUp();
                }
                // Returning false leaves the event to the RecyclerView so scrolling still works;
                // onTouchUp only learns of the lift.
                return false;
            }
        });

    }

    private void startDownload() {
        if (NetworkUtil.isNetworkAvailable(getActivity()) == false) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            // When offline with a stored league list, the header and standings come from local
            // data, and startDownloadLeagueStandingByLeague takes its offline branch and parses
            // the stored JSON. When offline with no stored list, only the toast is shown.
            if (mRealmManager.getLeagueList() != null && mRealmManager.getLeagueList().size() > 0) {
                leagueList = mRealmManager.getLeagueList();
                setLeagueListHeaderToAdapter();
                startDownloadLeagueStandingByLeague();
            }
            return;
        }
        // When online, the standings request is sent from the league-list reply, not from here.
        startDownloadLeagueList();
    }

    private void startDownloadLeagueList() {
        if (NetworkUtil.isNetworkAvailable(getActivity()) == false) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        }
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        new APIRequestTask(Constant.APICODE.APICODE_LEAGUE_LIST, getActivity(), this,
                Constant.Link.URL_GET_LEAGUE_LIST, mContentValues, false).execute();
    }

    private void startDownloadLeagueStandingByLeague() {
        // Stored JSON is used when offline, or when all three hold: the timer has ticked and not
        // finished, JSON is stored for leagueIndex, and that index was fetched this session.
        // Example: pick league 2 (fetched), pick 5, then pick 2 again 30 s after the first pick;
        // the timer still runs, so league 2 is drawn from preferences with no request.
        if (NetworkUtil.isNetworkAvailable(getActivity()) == false
                || isReset == false && !TextUtils.isEmpty(getStandingLeagueJSONTemp())
                && checkIndexIsDownloaded()) {
            if (NetworkUtil.isNetworkAvailable(getActivity()) == false) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.sorry_network_connection_not_found),
                        Toast.LENGTH_LONG).show();
            }
            // With no stored JSON for this league, the table keeps only its placeholder rows.
            if (!TextUtils.isEmpty(getStandingLeagueJSONTemp())) {
                extractStandingLeagueJSONTemp(getStandingLeagueJSONTemp());
            }
            return;
        }
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(Constant.PARAMS.ACCESS_TOKEN, sPref.getAccessToken());
        mContentValues.put(Constant.PARAMS.LEAGUE_ID, String.valueOf(leagueList.get(leagueIndex).getId()));
        // Counted before sending so that changeLeague can mark every request issued so far as
        // stale.
        requestsSent++;
        new APIRequestTask(Constant.APICODE.APICODE_LEAGUE_STANDING_BY_LEAGUE, getActivity(), this,
                Constant.Link.URL_GET_LEAGUE_STADING_BY_LEAGUE, mContentValues, false).execute();
    }


    @Override
    public void onAPIRequestStart(int apiCode) {
        if (apiCode == Constant.APICODE.APICODE_LEAGUE_LIST) {
            mainAdapter.setShowProgressBarLoadLeague(true);
        }
    }

    @Override
    public void onAPIRequestResult(int apiCode, JSONObject jSONObject) {
        try {
            if (apiCode == Constant.APICODE.APICODE_LEAGUE_LIST) {
                if(jSONObject.getInt(Constant.JSON_KEY.STATUS) == 1){
                    storeAndExtractLeagueListData(jSONObject.getString(Constant.JSON_KEY.DATA));
                    startDownloadLeagueStandingByLeague();
                    // Cleared after a success so that a later refusal may renew the token again.
                    isTokenRenewed = false;
                }else if(!isTokenRenewed){
                    // one new token per refusal: a new token refused again is refused for another reason
                    isTokenRenewed = true;
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                }else{
                    isTokenRenewed = false;
                }

                // Hidden alike after a success, after a refusal and while a renewal is pending.
                mainAdapter.setShowProgressBarLoadLeague(false);
            } else if (apiCode == Constant.APICODE.APICODE_LEAGUE_STANDING_BY_LEAGUE) {
                // Each standings reply or error advances repliesHad, so its value is this reply's
                // sequence number. Example: if three requests were sent when the user switched
                // league, lastStaleRequest is 3; replies 1 to 3 are dropped and reply 4, for the
                // new league, is shown.
                if (++repliesHad <= lastStaleRequest)
                    return; // the reply for a league shown before
                if (jSONObject.getInt(Constant.JSON_KEY.STATUS) == 1) {
                    // Recorded so that checkIndexIsDownloaded can later allow the cached path for
                    // this league.
                    addIndexToList();
                    storeStandingLeagueJSONTemp(jSONObject.toString());
                    // The raw reply is stored under leagueIndex and read back, so the live path
                    // and the cached path parse the same text.
                    extractStandingLeagueJSONTemp(getStandingLeagueJSONTemp());
                    isTokenRenewed = false;
                }else if(!isTokenRenewed){
                    isTokenRenewed = true;
                    mAccessTokenManager.requestAccessTokenWithCallbacks(apiCode, this);
                }else{
                    isTokenRenewed = false;
                }
            }
        } catch (Exception ex) {
            // Any key or parse error also hides the league progress bar, whichever request it came
            // from.
            mainAdapter.setShowProgressBarLoadLeague(false);
            ex.printStackTrace();
            Log.e(TAG, "Error at onAPIRequestResult message = " + ex.getMessage());
        }
    }



    private void extractData(){

    }


    private void storeAndExtractLeagueListData(String data) {
        // The Realm manager returns the parsed list, and that stored copy is what startDownload
        // falls back to offline.
        leagueList = mRealmManager.storeLeagueList(data);
        setLeagueListHeaderToAdapter();
    }

    private void setLeagueListHeaderToAdapter() {
        checkupAdapter();
        mainAdapter.setLeague(leagueList.get(leagueIndex));
        setAdapterOrNotify();
    }

    private void extractStandingLeagueJSONTemp(String data) {
        // Fields declared by RealmObject itself are skipped, so Gson maps only the DAO's own
        // fields.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    public boolean shouldSkipClass(Class<?> cls) {
                        return false;
                    }

                    /*
                     * return true for FIELD to skip
                     */
                    public boolean shouldSkipField(FieldAttributes f) {
                        return (f.getDeclaringClass().equals(RealmObject.class));
                    }
                })
                .create();
        String standingLeagueContent = null;
        try {
            // A reply without a DATA array leaves the content null, and nothing is added.
            standingLeagueContent = new JSONObject(data).getJSONArray(Constant.JSON_KEY.DATA).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(standingLeagueContent)) {
            return;
        }
        List<StandingLeagueDAO> list = gson.fromJson(standingLeagueContent.toString(),
                new TypeToken<List<StandingLeagueDAO>>() {
                }.getType());
        // Team rows are flagged so the adapter can tell them apart from the colour rows parsed
        // below.
        for(StandingLeagueDAO std : list){
            std.setIsTeam(true);
        }
        standingLeagueContent = null;
        try {
            // Both arrays must be present; if COLOR_INFO is absent, the team rows parsed above are
            // discarded too.
            standingLeagueContent = new JSONObject(data).getJSONArray(Constant.JSON_KEY.COLOR_INFO).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(standingLeagueContent)) {
            return;
        }

        List<StandingLeagueDAO> listTemp = gson.fromJson(standingLeagueContent.toString(),
                new TypeToken<List<StandingLeagueDAO>>() {
                }.getType());
        for(StandingLeagueDAO std : listTemp){
            std.setIsTeam(false);
        }
        // Colour rows go after the team rows, and both go after the two placeholders already in
        // contentList.
        list.addAll(listTemp);

        setStandingLeagueToAdapter(list);
    }
    private boolean checkIndexIsDownloaded(){
        if(listCheck != null && listCheck.contains(String.valueOf(leagueIndex))){
            return true;
        }
        return false;
    }

    private void addIndexToList(){
        if(listCheck == null){
            listCheck = new ArrayList<>();
        }
        listCheck.add(String.valueOf(leagueIndex));
    }

    private void setStandingLeagueToAdapter(List<StandingLeagueDAO> data) {
        // This appends rather than replaces, so a fresh table depends on changeLeague calling
        // setupNewContentList first.
        contentList.addAll(data);
        checkupAdapter();
        mainAdapter.setContentList(contentList);
        setAdapterOrNotify();

    }

    /**
     * Keeps one adapter instance, reusing the one attached to the RecyclerView before creating a
     * new one.
     */
    private void checkupAdapter() {
        /* Use the same adapter if mainAdapter = null */
        if (mainAdapter == null) {
            if (mRecyclerView.getAdapter() != null) {
                mainAdapter = (LeagueScoreRecyclerViewAdapter) mRecyclerView.getAdapter();
            } else {
                mainAdapter = new LeagueScoreRecyclerViewAdapter(getActivity(), this);
            }
        }
    }

    private void setAdapterOrNotify() {
        // The first call attaches the adapter so it renders; each later call only notifies it that
        // the data changed.
        if (mRecyclerView.getAdapter() == null) {
            if (mainAdapter == null) {
                mainAdapter = new LeagueScoreRecyclerViewAdapter(getActivity(), this);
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

    private void setupNewContentList() {
        // Two empty DAOs fill positions 0 and 1, so real standings start at position 2.
        contentList = new ArrayList<StandingLeagueDAO>();
        /* ++ Header */
        for (int i = 0; i < 2; i++) {
            StandingLeagueDAO item = new StandingLeagueDAO();
            contentList.add(item);
        }
    }

    private void storeStandingLeagueJSONTemp(String data) {
        // Each league's reply is kept separately under its index, so switching back to that league
        // can reuse it.
        sPref.storeStandingLeagueJSONByIndex(leagueIndex, data);
    }

    public String getStandingLeagueJSONTemp() {
        return sPref.getStandingLeagueJSONByIndex(leagueIndex);
    }



    /**
     * Titles are listed in the same order as leagueList, so the clicked position is a valid
     * leagueIndex.
     */
    public void chooseDialog() {
        final ArrayList<String> mData = new ArrayList<String>();
        for (int i = 0; i < leagueList.size(); i++) {
            mData.add(leagueList.get(i).getTitle());
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.choose_dialog);
        dialog.setCancelable(true);

        ListView lvNews = (ListView) dialog.findViewById(R.id.choose_dialog_list);

        TextSizeAndColorAdapter adapter = new TextSizeAndColorAdapter(getActivity(), mData, "chooseDialog");
        lvNews.setAdapter(adapter);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, final View v, final int position, long id) {
                changeLeague(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void changeLeague(int index){
        // When offline, the choice is dropped after a toast, and the league, the table and the
        // saved index stay as they were.
        if(NetworkUtil.isNetworkAvailable(getActivity()) == false){
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.sorry_network_connection_not_found),
                    Toast.LENGTH_LONG).show();
        }else{
            // Marks every request sent so far as stale, so their late replies are dropped in
            // onAPIRequestResult.
            lastStaleRequest = requestsSent;
            // The table is reset to its placeholders before the new league loads, so old rows
            // never mix with new ones.
            setupNewContentList();
            mainAdapter.setContentList(contentList);
            mainAdapter.notifyDataSetChanged();
            leagueIndex = index;
            sPref.storeStandingLeagueScoreIndex(leagueIndex);
            setLeagueListHeaderToAdapter();
            startDownloadLeagueStandingByLeague();
            // Starts the one-minute window only if none is running; a second change inside the
            // window does not extend it.
            startTimer();
        }
    }


    @Override
    public void onSelectLeagueClick(View view) {
        chooseDialog();
    }


    @Override
    public void onAPIRequestError(int apiCode) {
        if (apiCode == Constant.APICODE.APICODE_LEAGUE_LIST) {
            mainAdapter.setShowProgressBarLoadLeague(false);
        } else if (apiCode == Constant.APICODE.APICODE_LEAGUE_STANDING_BY_LEAGUE) {
            // Errors count as replies too, which keeps repliesHad aligned with requestsSent for
            // the stale check.
            repliesHad++;
        }
    }

    @Override
    public void onItemClick(View view, int clickedPosition) {
        //nothing..
    }

    @Override
    public void onRequestAccessTokenDone(int apiCode) {
        // Repeats whichever request was refused; the request is rebuilt, so it reads the access
        // token from preferences again.
        if(apiCode == Constant.APICODE.APICODE_LEAGUE_LIST){
            startDownloadLeagueList();
        }else if(apiCode == Constant.APICODE.APICODE_LEAGUE_STANDING_BY_LEAGUE){
            startDownloadLeagueStandingByLeague();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch isReset after the fragment is
        // destroyed.
        if (cd != null)
            cd.cancel();
    }

    private void startTimer(){
        if(cd == null){
            // Runs 60 s with 1 s ticks; only the flag matters, and the remaining time is ignored.
            cd = new CountDownTimer(60000,1000) {
                @Override
                public void onTick(long l) {
                    isReset = false;
                }

                @Override
                public void onFinish() {
                    isReset = true;
                    // Cleared so that the next league change starts a new window.
                    cd = null;
                }
            }.start();
        }
    }
}
