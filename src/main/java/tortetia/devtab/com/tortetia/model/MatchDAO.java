/*
 * Holds one match's away team, home team, title, channel and time as Strings, stored and returned
 * unchanged. It carries no date; FixtureDAO holds one date for a whole list of these.
 */
package tortetia.devtab.com.tortetia.model;

public class MatchDAO {

    private String awayTeam;
    private String homeTeam;
    private String matchTitle;
    private String teamChannel;
    /**
     * time is kept as free text. Nothing here parses or validates it, so any ordering by time is
     * left to callers.
     */
    private String time;

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public String getTeamChannel() {
        return teamChannel;
    }

    public String getTime() {
        return time;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public void setTeamChannel(String teamChannel) {
        this.teamChannel = teamChannel;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
