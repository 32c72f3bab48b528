/*
 * Turns a JSON string of match fixtures into rows for a sectioned list on a background thread. The
 * string is parsed as an array of dated entries, each holding leagues that each hold matches, into
 * one FixtureDAO per date. That list is then flattened into a header row per date, each followed
 * by one row per match. Start and result go to an APIExtractCallbacks listener tagged with the
 * constructor's APICode, the result after a 250 ms delay on a main-thread Handler. A parse failure
 * is logged and delivered as a null result; onAPIExtractError is reached only when the task is
 * cancelled.
 */
package tortetia.devtab.com.tortetia.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.model.FixtureDAO;
import tortetia.devtab.com.tortetia.model.FixtureWithHeaderDAO;
import tortetia.devtab.com.tortetia.model.MatchDAO;

public class ExtractFixtureTask extends AsyncTask<String, Void, List<FixtureWithHeaderDAO>> {

    public String TAG = "ExtractFixtureTask";
    private int APICode;
    private Context context;
    private String jsonString;
    private APIExtractCallbacks mCallback;
    public interface APIExtractCallbacks {
        void onAPIExtractStart(int code);

        void onAPIExtractResult(int code, List<FixtureWithHeaderDAO> result);

        void onAPIExtractError(int code);
    }

    public ExtractFixtureTask(int APICode,
                              Context context,
                              APIExtractCallbacks callback,
                              String jsonString) {
        this.mCallback = callback;
        this.context = context;
        this.APICode = APICode;
        this.jsonString = jsonString;
    }

    /**
     * Every row, header or match, records the list index of its date's header and a section flag
     * that alternates 0, 1, 0 from one date to the next. With dates holding 2, 0 and 3 matches,
     * the headers land at indices 0, 3 and 4, which is what count yields.
     */
    private List<FixtureWithHeaderDAO> extract(List<FixtureDAO> list) {
        int currentSection = -1, currentPosition = 0, numberLeague = 0, count = 0;
        List<FixtureWithHeaderDAO> result = new ArrayList<>();
        for (FixtureDAO fixtureDAO : list) {
            currentSection = (currentSection + 1) % 2;
            // count is taken before this date's matches are added to numberLeague, so it is
            // previous headers plus previous matches, which equals this header's index in result.
            count = currentPosition + numberLeague;
            // Together with the per-match increments below, numberLeague grows by exactly the
            // number of matches in this date, and by nothing for an empty date.
            if (!fixtureDAO.getMatchDAOList().isEmpty())
                numberLeague = numberLeague + 1;
            FixtureWithHeaderDAO fixtureWithHeaderDAO = new FixtureWithHeaderDAO();
            fixtureWithHeaderDAO.setMatchDate(fixtureDAO.getMatchDate());
            fixtureWithHeaderDAO.setIsHeader(true);
            fixtureWithHeaderDAO.setSectionFirstPosition(count);
            fixtureWithHeaderDAO.setSectionManager(currentSection);
            result.add(fixtureWithHeaderDAO);
            for (int i = 0; i < fixtureDAO.getMatchDAOList().size(); i++) {
                FixtureWithHeaderDAO matchDAO = new FixtureWithHeaderDAO();
                matchDAO.setHomeTeam(fixtureDAO.getMatchDAOList().get(i).getHomeTeam());
                matchDAO.setAwayTeam(fixtureDAO.getMatchDAOList().get(i).getAwayTeam());
                matchDAO.setTime(fixtureDAO.getMatchDAOList().get(i).getTime());
                matchDAO.setMatchTitle(fixtureDAO.getMatchDAOList().get(i).getMatchTitle());
                matchDAO.setTeamChannel(fixtureDAO.getMatchDAOList().get(i).getTeamChannel());
                matchDAO.setIsHeader(false);
                matchDAO.setSectionFirstPosition(count);
                matchDAO.setSectionManager(currentSection);
                result.add(matchDAO);
                if (i != fixtureDAO.getMatchDAOList().size() - 1) {
                    numberLeague = numberLeague + 1;
                }
            }
            currentPosition = currentPosition + 1;
        }
        return result;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mCallback.onAPIExtractError(APICode);
            }
        }, 250);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mCallback.onAPIExtractStart(APICode);
    }

    @Override
    public List<FixtureWithHeaderDAO> doInBackground(String... strings) {
        List<FixtureDAO> fixtureDAOList;
        List<FixtureWithHeaderDAO> fixtureWithHeaderDAOList = null;
        try {
            // extract(JSONArray) yields null for an empty array, which skips flattening and ends
            // as a null result.
            fixtureDAOList = extract(new JSONArray(jsonString));
            if (fixtureDAOList != null) {
                fixtureWithHeaderDAOList = extract(fixtureDAOList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Error at ExtractFixtureTask message = " + e.getMessage(), e);
        }
        return fixtureWithHeaderDAOList;
    }

    @Override
    public void onPostExecute(final List<FixtureWithHeaderDAO> result) {
        super.onPostExecute(result);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Both branches pass the same value; a null result means the JSON could not be
                // parsed or held no dates.
                if (result != null) {
                    mCallback.onAPIExtractResult(APICode, result);
                } else {
                    mCallback.onAPIExtractResult(APICode, null);
                }
            }
        }, 250);
    }

    /**
     * Builds one FixtureDAO per date and merges the matches of all its leagues into a single list.
     * Any missing key or wrong type throws JSONException, which aborts the whole parse. The list
     * is created on the first date, so an empty array returns null rather than an empty list.
     */
    public List<FixtureDAO> extract(JSONArray jsonArray) throws JSONException {

        List<FixtureDAO> fixtureDAOS = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            List<MatchDAO> matchDAOS = new ArrayList<>();

            JSONObject jsonObjectDate = jsonArray.getJSONObject(i);
            FixtureDAO fixtureDAO = new FixtureDAO();
            fixtureDAO.setMatchDate(jsonObjectDate.getString(Constant.JSON_KEY.DATE));

            JSONArray jsonArrayDate = jsonObjectDate.getJSONArray(Constant.JSON_KEY.DATA);
            for (int j = 0; j < jsonArrayDate.length(); j++) {

                JSONObject jsonObjectLeague = jsonArrayDate.getJSONObject(j);

                JSONArray jsonArrayLeague = jsonObjectLeague.getJSONArray(Constant.JSON_KEY.DATA);
                for (int k = 0; k < jsonArrayLeague.length(); k++) {
                    MatchDAO matchDAO = new MatchDAO();
                    // The title is read from the league object, so every match in a league carries
                    // the same title.
                    matchDAO.setMatchTitle(jsonObjectLeague.getString(Constant.JSON_KEY.MATCH_TITLE));
                    JSONObject jsonObjectMatch = jsonArrayLeague.getJSONObject(k);
                    matchDAO.setHomeTeam(jsonObjectMatch.getString(Constant.JSON_KEY.HOME_TEAM));
                    matchDAO.setTime(jsonObjectMatch.getString(Constant.JSON_KEY.TIME));
                    matchDAO.setAwayTeam(jsonObjectMatch.getString(Constant.JSON_KEY.AWAY_TEAM));
                    JSONArray jsonArrayChannel = jsonObjectMatch.getJSONArray(Constant.JSON_KEY.CHANNEL);
                    // Channels are joined with a slash, so [A, B] becomes A/B and an empty channel
                    // array gives an empty string.
                    String channels = "";
                    for (int l = 0; l < jsonArrayChannel.length(); l++) {
                        channels += jsonArrayChannel.get(l).toString();
                        if (l != jsonArrayChannel.length() - 1) {
                            channels += "/";
                        }
                    }
                    matchDAO.setTeamChannel(channels);
                    matchDAOS.add(matchDAO);
                }
            }
            fixtureDAO.setMatchDAOList(matchDAOS);
            if (fixtureDAOS == null) {
                fixtureDAOS = new ArrayList<>();
            }
            fixtureDAOS.add(fixtureDAO);
        }
        return fixtureDAOS;
    }
}
