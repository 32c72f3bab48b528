package tortetia.devtab.com.tortetia.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tortetia.devtab.com.tortetia.AppHost.row;
import static tortetia.devtab.com.tortetia.AppHost.text;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.StringJoiner;

import tortetia.devtab.com.tortetia.AppHost;
import tortetia.devtab.com.tortetia.R;
import tortetia.devtab.com.tortetia.activity.MainActivity;
import tortetia.devtab.com.tortetia.fragment.FixtureFragment;
import tortetia.devtab.com.tortetia.fragment.LeagueScoreFragment;
import tortetia.devtab.com.tortetia.fragment.TopPlayerLeagueScoreFragment;
import tortetia.devtab.com.tortetia.manager.SharedPrefManager;

/** Fixtures, league table and top scorers from the app's start, against the seed. */
@RunWith(RobolectricTestRunner.class)
public class SportsTabsTest {

    private static final String[] LEAGUES = {"พรีเมียร์ลีก อังกฤษ", "ลาลีกา สเปน", "ไทยลีก"};
    private static final int[] MATCH = {R.id.fixture_item_time, R.id.fixture_item_home, R.id.fixture_item_away,
            R.id.fixture_item_match_title, R.id.fixture_item_channel};
    private static final int[] SCORER = {R.id.tv_player_name, R.id.tv_team_name, R.id.tv_score};

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private MainActivity main;

    @Before
    public void setUp() {
        main = AppHost.launchMain();
    }

    @Test
    public void fixturesShowDateHeadersThenMatchesKeptAndRefreshed() {
        FixtureFragment tab = AppHost.tab(main, 4, FixtureFragment.class);
        RecyclerView list = loaded(tab, 3 + 8);

        assertEquals("วันเสาร์ที่ 12 ธันวาคม 2569", text(row(list, 0), R.id.fixture_header_date));
        assertEquals("19:30|ลิเวอร์พูล|เชลซี|พรีเมียร์ลีก อังกฤษ|TrueSports 1/TrueID", texts(row(list, 1), MATCH));
        assertEquals("18:00|บุรีรัมย์ ยูไนเต็ด|บางกอก ยูไนเต็ด|ไทยลีก|ไทยรัฐทีวี/AIS Play", texts(row(list, 3), MATCH));
        assertEquals("วันอาทิตย์ที่ 13 ธันวาคม 2569", text(row(list, 4), R.id.fixture_header_date));
        assertEquals("วันอังคารที่ 15 ธันวาคม 2569", text(row(list, 7), R.id.fixture_header_date));

        SharedPrefManager pref = SharedPrefManager.getInstance(main);
        String kept = pref.getFixtureJSON();
        assertTrue(kept.contains("เชลซี"));
        pref.storeFixtureJSON("[]");
        tab.onRefresh();
        AppHost.waitFor("the schedule downloaded and kept again", () -> kept.equals(pref.getFixtureJSON()));
    }

    @Test
    public void leagueTableListsTeamsThenColoursAndSwitchesLeague() {
        LeagueScoreFragment tab = AppHost.tab(main, 5, LeagueScoreFragment.class);
        RecyclerView list = loaded(tab, 2 + 6 + 2);

        assertEquals(LEAGUES[0], text(row(list, 0), R.id.tv_league));
        View top = row(list, 2);
        assertEquals("1. ลิเวอร์พูล", text(top, R.id.tv_team_name));
        assertEquals("15|11|2|2|30|12|18|35", texts(top, R.id.tv_mp, R.id.tv_w, R.id.tv_d, R.id.tv_l,
                R.id.tv_f, R.id.tv_a, R.id.tv_dd, R.id.tv_p));
        assertEquals(Color.parseColor("#2E7D32"), mark(top));
        assertEquals("white in the data: no mark", Color.TRANSPARENT, mark(row(list, 4)));
        assertEquals(Color.parseColor("#C62828"), mark(row(list, 7)));

        // after the team rows, the colour rows: a gap above the first, below the last
        View firstColour = row(list, 8);
        assertEquals("ยูฟ่า แชมเปียนส์ลีก", text(firstColour, R.id.tv_color_description));
        assertEquals(View.VISIBLE, firstColour.findViewById(R.id.color_description_padding_top).getVisibility());
        View lastColour = row(list, 9);
        assertEquals("ตกชั้น", text(lastColour, R.id.tv_color_description));
        assertEquals(View.GONE, lastColour.findViewById(R.id.color_description_padding_top).getVisibility());
        assertEquals(View.VISIBLE, lastColour.findViewById(R.id.color_description_padding_bottom).getVisibility());

        chooseLeague(list, 1);
        loaded(tab, 10);
        assertEquals(LEAGUES[1], text(row(list, 0), R.id.tv_league));
        assertEquals("1. เรอัล มาดริด", text(row(list, 2), R.id.tv_team_name));

        chooseLeague(list, 2);
        chooseLeague(list, 0); // the third league's table is still on its way: only the first's is shown
        AppHost.settle(1000);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("1. ลิเวอร์พูล", text(row(list, 2), R.id.tv_team_name));
    }

    @Test
    public void topScorersListPlayersAndSwitchLeague() {
        TopPlayerLeagueScoreFragment tab = AppHost.tab(main, 6, TopPlayerLeagueScoreFragment.class);
        RecyclerView list = loaded(tab, 2 + 5);

        assertEquals(LEAGUES[0], text(row(list, 0), R.id.tv_league));
        assertEquals("1. โมฮาเหม็ด ซาลาห์|ลิเวอร์พูล|14", texts(row(list, 2), SCORER));

        chooseLeague(list, 2);
        loaded(tab, 7);
        assertEquals(LEAGUES[2], text(row(list, 0), R.id.tv_league));
        assertEquals("1. ศุภชัย ใจเด็ด|บุรีรัมย์ ยูไนเต็ด|12", texts(row(list, 2), SCORER));

        chooseLeague(list, 1);
        chooseLeague(list, 2); // the second league's players are still on their way: only the third's are shown
        AppHost.settle(1000);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("1. ศุภชัย ใจเด็ด|บุรีรัมย์ ยูไนเต็ด|12", texts(row(list, 2), SCORER));
    }

    @Test
    public void refusedScheduleAsksForOneNewToken() {
        server.api.cannedAnswer("fixture_schedule", 200, AppHost.REFUSED);
        AppHost.tab(main, 4, FixtureFragment.class);
        int[] tokens = AppHost.countTokens(main);
        AppHost.settle(2000);
        assertEquals(1, tokens[0]);
    }

    @Test
    public void refusedTablesAskForOneNewTokenEachAndLeagueChangesGoOn() {
        SharedPrefManager.getInstance(main).storeStandingLeagueJSONByIndex(0, "{}"); // a table kept from before
        server.api.cannedAnswer("league_standing", 200, AppHost.REFUSED);
        server.api.cannedAnswer("top_player", 200, AppHost.REFUSED);
        LeagueScoreFragment tab = AppHost.tab(main, 5, LeagueScoreFragment.class); // top scorers open beside it
        int[] tokens = AppHost.countTokens(main);
        RecyclerView list = loaded(tab, 2);
        AppHost.settle(2000);
        assertTrue("tokens: " + tokens[0], tokens[0] <= 2);

        chooseLeague(list, 1);
        AppHost.waitFor("the timer", () -> !tab.isReset);
        chooseLeague(list, 0); // kept, but not had on this screen: asked for again
        assertEquals(LEAGUES[0], text(row(list, 0), R.id.tv_league));
    }

    @Test
    public void offlineShowsKeptScheduleStoredLeaguesAndKeptChoices() {
        LeagueScoreFragment table = AppHost.tab(main, 5, LeagueScoreFragment.class);
        chooseLeague(loaded(table, 10), 1);
        loaded(table, 10);
        TopPlayerLeagueScoreFragment scorers = AppHost.tab(main, 6, TopPlayerLeagueScoreFragment.class);
        chooseLeague(loaded(scorers, 7), 2);
        loaded(scorers, 7);
        loaded(AppHost.tab(main, 4, FixtureFragment.class), 11);

        AppHost.goOffline(main);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView schedule = loaded(AppHost.tab(offline, 4, FixtureFragment.class), 11);
        assertEquals("19:30|ลิเวอร์พูล|เชลซี|พรีเมียร์ลีก อังกฤษ|TrueSports 1/TrueID", texts(row(schedule, 1), MATCH));
        RecyclerView standings = loaded(AppHost.tab(offline, 5, LeagueScoreFragment.class), 10);
        assertEquals(LEAGUES[1], text(row(standings, 0), R.id.tv_league));
        assertEquals("1. เรอัล มาดริด", text(row(standings, 2), R.id.tv_team_name));
        TopPlayerLeagueScoreFragment offlineScorers = AppHost.tab(offline, 6, TopPlayerLeagueScoreFragment.class);
        RecyclerView players = loaded(offlineScorers, 7);
        assertEquals(LEAGUES[2], text(row(players, 0), R.id.tv_league));
        assertEquals("1. ศุภชัย ใจเด็ด|บุรีรัมย์ ยูไนเต็ด|12", texts(row(players, 2), SCORER));

        chooseLeague(players, 0); // the first league's players were kept too
        loaded(offlineScorers, 7);
        assertEquals("1. โมฮาเหม็ด ซาลาห์|ลิเวอร์พูล|14", texts(row(players, 2), SCORER));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.sorry_network_connection_not_found)));
    }

    /** The tab's list once it holds `rows` rows. */
    private static RecyclerView loaded(Fragment tab, int rows) {
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        AppHost.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Taps the league header; the chooser lists the seed's leagues; picks one. */
    private static void chooseLeague(RecyclerView list, int position) {
        row(list, 0).findViewById(R.id.layout_league_header).performClick();
        ListView leagues = ShadowDialog.getLatestDialog().findViewById(R.id.choose_dialog_list);
        assertEquals(LEAGUES.length, leagues.getAdapter().getCount());
        assertEquals(LEAGUES[position], text(leagues.getAdapter().getView(position, null, leagues), R.id.choose_dialog_text));
        leagues.performItemClick(null, position, 0);
    }

    private static String texts(View row, int... ids) {
        StringJoiner joined = new StringJoiner("|");
        for (int id : ids) {
            joined.add(text(row, id));
        }
        return joined.toString();
    }

    // the team's colour mark
    private static int mark(View row) {
        return ((ColorDrawable) row.findViewById(R.id.color_status).getBackground()).getColor();
    }
}
