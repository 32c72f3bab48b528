/*
 * Stores the league list in the default Realm and reads it back. One lazily created instance keeps
 * a single Realm for its lifetime.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import tortetia.devtab.com.tortetia.model.LeagueDAO;

public class RealmManager {

    private static final String TAG = "RealmManager";
    private static RealmManager INSTANCE;
    private Realm mRealm;

    private RealmManager(Context context) {
        mRealm = Realm.getDefaultInstance();
    }

    public static RealmManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RealmManager(context);
        }
        return INSTANCE;
    }

    // the league array [{id, image, title}] replaces the stored league list; answers the stored list
    public List<LeagueDAO> storeLeagueList(String json) {
        // The whole array is parsed before the transaction starts. If any element lacks id, image
        // or title, the JSONException skips the write and the previously stored leagues are
        // returned.
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<LeagueDAO> leagueList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                LeagueDAO dao = new LeagueDAO();
                dao.setId(object.getInt(Constant.PARAMS.ID));
                dao.setImage(object.getString(Constant.PARAMS.IMAGE));
                dao.setTitle(object.getString(Constant.PARAMS.TITLE));
                leagueList.add(dao);
            }

            mRealm.beginTransaction();
            // Deleting every league first means a league missing from the new array is not kept.
            // An empty array leaves the store empty.
            mRealm.delete(LeagueDAO.class);
            mRealm.copyToRealmOrUpdate(leagueList);
            mRealm.commitTransaction();
        } catch (JSONException e) {
            Log.e(TAG, "Error at storeLeagueList message = " + e.getMessage(), e);
        }
        return getLeagueList();
    }

    public List<LeagueDAO> getLeagueList() {
        // Returns the Realm query result for all stored leagues, read through the same Realm that
        // the writes use.
        return mRealm.where(LeagueDAO.class).findAll();
    }
}
