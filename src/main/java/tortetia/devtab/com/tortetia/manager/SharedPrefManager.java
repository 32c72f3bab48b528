/*
 * Wraps one private preferences file with typed getters and setters. It covers the app token, the
 * logged-in user's details and login flag, ad commands, the webboard position, and cached fixture,
 * standing, top-player and redeem data. One lazily created instance is shared, and each getter
 * returns a default for an absent key: an empty string, 0, false or 0L. Writes go through apply,
 * so later reads see the value at once while saving to disk happens in the background.
 */
package tortetia.devtab.com.tortetia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tortetia.devtab.com.tortetia.Data;

public class SharedPrefManager {

    /**
     * Name of the preferences file that holds every key below.
     */
    public static final String PREF_NAME = "tortetia_pref";
    // written only by a purchase; this app has no billing, so nothing sets it
    public static final String KEY_PURCHASED_REMOVE_ADS = "purchased_remove_ads";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USER_ACCESS_TOKEN = "user_access_token";
    private static final String KEY_IS_LOGIN = "is_login";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_ADS_COMMAND = "ads_command";
    private static final String KEY_WEBBOARD_POSITION = "webboard_position";
    private static final String KEY_FIXTURE_JSON = "fixture_json";
    private static final String KEY_STANDING_INDEX = "standing_league_index";
    private static final String KEY_STANDING_JSON = "standing_league_json_";
    private static final String KEY_TOP_PLAYER_INDEX = "top_player_league_index";
    private static final String KEY_TOP_PLAYER_JSON = "top_player_league_json_";
    private static final String KEY_SHOW_REDEEM = "show_redeem";
    private static final String KEY_CAN_RECEIVE_REDEEM = "can_receive_redeem";
    private static final String KEY_REDEEM_JSON = "redeem_json";
    private static final String KEY_TIME_VERIFY_REDEEM = "time_verify_redeem";

    private static SharedPrefManager INSTANCE;
    private SharedPreferences pref;

    private SharedPrefManager(Context context) {
        // Using the application context means the shared instance does not keep the activity that
        // created it.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SharedPrefManager(context);
        }
        return INSTANCE;
    }

    private void putString(String key, String value) {
        // Each call opens its own editor and applies one change, so several keys written this way
        // are saved one by one. clearLogin instead batches its removals in one editor.
        pref.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public String getAccessToken() {
        // Empty string until storeAccessToken has run.
        return pref.getString(KEY_ACCESS_TOKEN, "");
    }

    public void storeAccessToken(String accessToken) {
        putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public String getUserAccessToken() {
        return pref.getString(KEY_USER_ACCESS_TOKEN, "");
    }

    public void storeUserAccessToken(String userAccessToken) {
        putString(KEY_USER_ACCESS_TOKEN, userAccessToken);
    }

    public boolean getIsLogin() {
        return pref.getBoolean(KEY_IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        putBoolean(KEY_IS_LOGIN, isLogin);
    }

    public String getUsername() {
        return pref.getString(KEY_USERNAME, "");
    }

    public void storeUsername(String username) {
        putString(KEY_USERNAME, username);
    }

    public String getLevel() {
        return pref.getString(KEY_LEVEL, "");
    }

    public void storeLevel(String level) {
        putString(KEY_LEVEL, level);
    }

    public String getPhoto() {
        return pref.getString(KEY_PHOTO, "");
    }

    public void storePhoto(String photo) {
        putString(KEY_PHOTO, photo);
    }

    /**
     * Drops only the user session keys. The app-level access token stays, so the next login
     * request still sends it.
     */
    public void clearLogin() {
        pref.edit().remove(KEY_IS_LOGIN).remove(KEY_USER_ACCESS_TOKEN).remove(KEY_USERNAME)
                .remove(KEY_LEVEL).remove(KEY_PHOTO).apply();
    }

    public boolean isPurchasedRemoveAds() {
        return pref.getBoolean(KEY_PURCHASED_REMOVE_ADS, false);
    }

    /**
     * Always returns the fixed topic-page address from Constant, not a stored value.
     */
    public String getWebviewLink() {
        return Constant.Link.URL_WEBVIEW;
    }

    public void saveAdsCommandListToSharedPreferences(List<Data> command) {
        // Serialises the whole list with Gson as one JSON string, replacing any earlier list.
        putString(KEY_ADS_COMMAND, new Gson().toJson(command));
    }

    public List<Data> getAdsCommandListFromSharedPreferences() {
        // With nothing stored, the default is null and Gson returns null, so callers must handle a
        // null list.
        return new Gson().fromJson(pref.getString(KEY_ADS_COMMAND, null), new TypeToken<List<Data>>() {
        }.getType());
    }

    /**
     * Returns 0 until a position has been saved.
     */
    public int getCurrentWebboardPosition() {
        return pref.getInt(KEY_WEBBOARD_POSITION, 0);
    }

    public void setCurrentWebboardPosition(int position) {
        pref.edit().putInt(KEY_WEBBOARD_POSITION, position).apply();
    }

    public String getFixtureJSON() {
        return pref.getString(KEY_FIXTURE_JSON, "");
    }

    public void storeFixtureJSON(String json) {
        putString(KEY_FIXTURE_JSON, json);
    }

    public int getStandingLeagueScoreIndex() {
        return pref.getInt(KEY_STANDING_INDEX, 0);
    }

    public void storeStandingLeagueScoreIndex(int index) {
        pref.edit().putInt(KEY_STANDING_INDEX, index).apply();
    }

    public String getStandingLeagueJSONByIndex(int index) {
        // Uses one key per league index; for example, index 2 reads "standing_league_json_2". An
        // index never stored gives an empty string.
        return pref.getString(KEY_STANDING_JSON + index, "");
    }

    public void storeStandingLeagueJSONByIndex(int index, String json) {
        putString(KEY_STANDING_JSON + index, json);
    }

    public int getTopPlayerLeagueScoreIndex() {
        return pref.getInt(KEY_TOP_PLAYER_INDEX, 0);
    }

    /**
     * Stored under its own key, apart from the standing index, so the two selections do not
     * overwrite each other.
     */
    public void storeTopPlayerLeagueScoreIndex(int index) {
        pref.edit().putInt(KEY_TOP_PLAYER_INDEX, index).apply();
    }

    public String getTopPlayerLeagueScoreByIndex(int index) {
        // Same per-index scheme as the standing cache, with the "top_player_league_json_" prefix.
        return pref.getString(KEY_TOP_PLAYER_JSON + index, "");
    }

    public void storeTopPlayerLeagueScoreByIndex(int index, String json) {
        putString(KEY_TOP_PLAYER_JSON + index, json);
    }

    public boolean isShowRedeem() {
        return pref.getBoolean(KEY_SHOW_REDEEM, false);
    }

    public void setShowRedeem(boolean isShow) {
        putBoolean(KEY_SHOW_REDEEM, isShow);
    }

    public boolean isCanReceiveRedeem() {
        return pref.getBoolean(KEY_CAN_RECEIVE_REDEEM, false);
    }

    public void setCanReceiveRedeem(boolean canReceive) {
        putBoolean(KEY_CAN_RECEIVE_REDEEM, canReceive);
    }

    public String getRedeemJSON() {
        return pref.getString(KEY_REDEEM_JSON, "");
    }

    public void storeRedeemJSON(String json) {
        putString(KEY_REDEEM_JSON, json);
    }

    public long getTimeVerifyRedeem() {
        // 0L means no time has been stored yet.
        return pref.getLong(KEY_TIME_VERIFY_REDEEM, 0L);
    }

    public void storeTimeVerifyRedeem(long time) {
        pref.edit().putLong(KEY_TIME_VERIFY_REDEEM, time).apply();
    }
}
