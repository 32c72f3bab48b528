/*
 * Groups the app's fixed values for its API. It holds the numeric codes that tag each request, the
 * response envelope key names, the parameter and field names used both in request bodies and when
 * reading answers, and the endpoint addresses. Every value is a static final shared by all
 * callers. BASE_URL alone depends on a system property, read once when the Link class is first
 * initialised.
 */
package tortetia.devtab.com.tortetia.manager;

public class Constant {

    /**
     * The codes run from 100 to 123 and are all distinct. A single APIRequestCallbacks
     * implementation can therefore tell its answers apart by the code it gets back, as
     * LoginActivity does with APICODE_LOGIN.
     */
    public static class APICODE {
        public static final int APICODE_ACCESS_TOKEN = 100;
        public static final int APICODE_HIGHLIGHT = 101;
        public static final int APICODE_HOTNEWS = 102;
        public static final int APICODE_LASTESTNEWS = 103;
        public static final int APICODE_SSCOLUMN = 104;
        public static final int APICODE_XCORNER = 105;
        public static final int APICODE_SUCKVIDEO = 106;
        public static final int APICODE_WEBBOARD_CATEGORY = 107;
        public static final int APICODE_WEBBORD_TOPIC_LIST = 108;
        public static final int APICODE_SEARCH_TOPIC = 109;
        public static final int APICODE_NEW_TOPIC = 110;
        public static final int APICODE_EDIT_TOPIC = 111;
        public static final int APICODE_ADDCOMMENT = 112;
        public static final int APICODE_EDIT_COMMENT = 113;
        public static final int APICODE_EMOJI = 114;
        public static final int APICODE_FIXTURE_SCHEDULE = 115;
        public static final int APICODE_LEAGUE_LIST = 116;
        public static final int APICODE_LEAGUE_STANDING_BY_LEAGUE = 117;
        public static final int APICODE_TOP_PLAYER_BY_LEAGUE = 118;
        public static final int APICODE_SOCCER_RESULT = 119;
        public static final int APICODE_CHECK_REDEEM = 120;
        public static final int APICODE_REDEEM = 121;
        public static final int APICODE_LOGIN = 122;
        public static final int APICODE_LOGOUT = 123;
    }

    /**
     * Keys of the answer envelope and of fixture rows. LoginActivity treats a STATUS of 1 as
     * success, reads the payload under DATA and shows MESSAGE on failure.
     */
    public static class JSON_KEY {
        public static final String STATUS = "status";
        public static final String DATA = "data";
        public static final String MESSAGE = "message";
        public static final String COLOR_INFO = "color_info";
        public static final String DATE = "date";
        public static final String MATCH_TITLE = "match_title";
        public static final String HOME_TEAM = "home_team";
        public static final String AWAY_TEAM = "away_team";
        public static final String TIME = "time";
        public static final String CHANNEL = "channel";
    }

    /**
     * These names serve both as POST field names and as keys read from answers. USERNAME and
     * PASSWORD go into the login body, while USER_ACCESS_TOKEN and LEVEL are read from the login
     * data. RealmManager reads ID, IMAGE and TITLE from the league array.
     */
    public static class PARAMS {
        public static final String ACCESS_TOKEN = "access_token";
        public static final String USER_ACCESS_TOKEN = "user_access_token";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String LEVEL = "level";
        public static final String PHOTO = "photo";
        public static final String ACTION = "action";
        public static final String ID = "id";
        public static final String CAT_ID = "cat_id";
        public static final String TOPIC_ID = "topic_id";
        public static final String POST_ID = "post_id";
        public static final String REF_ID = "ref_id";
        public static final String LEAGUE_ID = "league_id";
        public static final String LIMIT = "limit";
        public static final String OFFSET = "offset";
        public static final String SEARCH_TEXT = "search_text";
        public static final String TITLE = "title";
        public static final String TEXT = "text";
        public static final String CAPTION = "caption";
        public static final String AUTHOR = "author";
        public static final String FLAG = "flag";
        public static final String IMAGE = "image";
        public static final String IMG = "img";
        public static final String DATE = "date";
        public static final String DISPLAY_TYPE = "display_type";
        public static final String COMMENT_COUNT = "comment_count";
        public static final String VIEW_COUNT = "view_count";
        public static final String LAST_COMMENT_AT = "last_comment_at";
        public static final String LAST_COMMENT_AUTHOR = "last_comment_author";
        public static final String GROUP_ID = "group_id";
        public static final String GROUP_TITLE = "group_title";
        public static final String GROUP_IMG = "group_img";
    }

    /**
     * Every address is BASE_URL followed by a path. With api.port set to 9000, URL_LOGIN points at
     * port 9000 with path /api/login. A property set after this class has been initialised has no
     * effect on these values.
     */
    public static class Link {
        // the API server: the stand-in in stubs/server runs on this machine
        public static final String BASE_URL = "http://localhost:" + System.getProperty("api.port", "18089") + "/api/";
        public static final String URL_ACCESS_TOKEN = BASE_URL + "access_token";
        public static final String URL_HIGHLIGHT = BASE_URL + "highlight";
        public static final String URL_HOTNEWS = BASE_URL + "hot_news";
        public static final String URL_LASTESTNEWS = BASE_URL + "latest_news";
        public static final String URL_COLUMN = BASE_URL + "column";
        public static final String URL_XCORNER = BASE_URL + "x_corner";
        public static final String URL_SUCKVIDEO = BASE_URL + "suck_video";
        public static final String URL_WEBBOARD_CATEGORY = BASE_URL + "webboard_category";
        public static final String URL_WEBBORD_TOPIC_LIST = BASE_URL + "topic_list";
        public static final String URL_SEARCH_TOPIC = BASE_URL + "search_topic";
        public static final String URL_NEW_TOPIC = BASE_URL + "new_topic";
        public static final String URL_ADDTOPIC = BASE_URL + "topic";
        public static final String URL_ADDCOMMENT = BASE_URL + "comment";
        public static final String URL_EMOJI = BASE_URL + "emoji";
        public static final String URL_GET_FIXTURE_SCHEDULE = BASE_URL + "fixture_schedule";
        public static final String URL_GET_LEAGUE_LIST = BASE_URL + "league_list";
        public static final String URL_GET_LEAGUE_STADING_BY_LEAGUE = BASE_URL + "league_standing";
        public static final String URL_GET_TOP_PLAYER_BY_LEAGUE = BASE_URL + "top_player";
        public static final String URL_SOCCER_RESULT = BASE_URL + "soccer_result";
        public static final String URL_CHECK_REDEEM_ITEM = BASE_URL + "check_redeem_item";
        public static final String URL_REDEEM_ITEM = BASE_URL + "redeem_item";
        public static final String URL_LOGIN = BASE_URL + "login";
        public static final String URL_LOGOUT = BASE_URL + "logout";
        /**
         * Ends with "?" so query parameters can be appended directly.
         * SharedPrefManager.getWebviewLink returns this value.
         */
        public static final String URL_WEBVIEW = BASE_URL + "topic_page?";
    }

    /**
     * Tag strings for fragments; FRAGMENT_MAIN is the only one.
     */
    public static class FragmentTAG {
        public static final String FRAGMENT_MAIN = "fragment_main";
    }
}
