/*
 * Like MatchDAO but without a title, and with a list of MatchChannelDAO entries alongside the
 * single teamChannel string, so one match can carry several channels as well as one channel
 * string. All values are stored and returned as given.
 */
package tortetia.devtab.com.tortetia.model;

import java.util.List;

public class MatchTeamDAO {

    private String awayTeam;
    private String homeTeam;
    /**
     * The setter keeps the caller's list reference. It is null until set, so readers must check
     * before iterating.
     */
    private List<MatchChannelDAO> matchChannelDAOList;
    private String teamChannel;
    private String time;

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public List<MatchChannelDAO> getMatchChannelDAOList() {
        return matchChannelDAOList;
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

    public void setMatchChannelDAOList(List<MatchChannelDAO> matchChannelDAOList) {
        this.matchChannelDAOList = matchChannelDAOList;
    }

    public void setTeamChannel(String teamChannel) {
        this.teamChannel = teamChannel;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
