package tortetia.devtab.com.tortetia.sports;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tortetia.devtab.com.tortetia.manager.Constant;
import tortetia.devtab.com.tortetia.model.FixtureWithHeaderDAO;
import tortetia.devtab.com.tortetia.task.ExtractFixtureTask;

/** How ExtractFixtureTask turns the schedule into date sections for the fixture list. */
@RunWith(RobolectricTestRunner.class)
public class FixtureSectionsTest {

    // three dates: two leagues (2 + 1 matches), one match, two matches
    private static final String SCHEDULE = ("["
            + "{'date':'D1','data':[{'match_title':'T1','data':[" + match(1, "'c1','c2','c3'") + "," + match(2, "") + "]},"
            + "{'match_title':'T2','data':[" + match(3, "'c4'") + "]}]},"
            + "{'date':'D2','data':[{'match_title':'T3','data':[" + match(4, "'c5'") + "]}]},"
            + "{'date':'D3','data':[{'match_title':'T4','data':[" + match(5, "'c6','c7'") + "," + match(6, "'c8'") + "]}]}"
            + "]").replace('\'', '"');

    @Test
    public void headersSectionsAndChannels() {
        // Runs the extraction synchronously on the test thread.
        List<FixtureWithHeaderDAO> rows = new ExtractFixtureTask(Constant.APICODE.APICODE_FIXTURE_SCHEDULE, null, null, SCHEDULE)
                .doInBackground();

        List<String> shown = new ArrayList<>();
        for (FixtureWithHeaderDAO row : rows) {
            shown.add((row.isHeader() ? row.getMatchDate()
                    : row.getTime() + " " + row.getHomeTeam() + "-" + row.getAwayTeam() + " " + row.getMatchTitle() + " " + row.getTeamChannel())
                    + " @" + row.getSectionFirstPosition() + "/" + row.getSectionManager());
        }
        // Every row of a section, header included, carries the index of its header: D2 is at 4 (1
        // header + 3 matches), D3 at 6. The second value alternates 0, 1, 0 by section. Channels
        // are joined with "/", and no channel gives an empty text.
        assertEquals(Arrays.asList(
                "D1 @0/0",
                "1 H1-A1 T1 c1/c2/c3 @0/0",
                "2 H2-A2 T1  @0/0",
                "3 H3-A3 T2 c4 @0/0",
                "D2 @4/1",
                "4 H4-A4 T3 c5 @4/1",
                "D3 @6/0",
                "5 H5-A5 T4 c6/c7 @6/0",
                "6 H6-A6 T4 c8 @6/0"), shown);
    }

    /**
     * Written with single quotes, which SCHEDULE swaps for double quotes, so the JSON needs no
     * escaping.
     */
    private static String match(int n, String channels) {
        return "{'time':'" + n + "','home_team':'H" + n + "','away_team':'A" + n + "','channel':[" + channels + "]}";
    }
}
