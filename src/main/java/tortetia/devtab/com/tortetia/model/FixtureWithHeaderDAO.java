/*
 * Row type that carries one match's fields together with a date and an isHeader flag, so a single
 * list can mix rows marked as headers with ordinary rows. It implements Serializable, so instances
 * can go through Java serialization; this works because every field here is a String, an int or a
 * boolean.
 */
package tortetia.devtab.com.tortetia.model;

import java.io.Serializable;

public class FixtureWithHeaderDAO implements Serializable {

    private String awayTeam;
    private String homeTeam;
    private String matchDate;
    private String matchTitle;
    private String teamChannel;
    private String time;
    /**
     * These two are public as well as exposed through accessors, and both start at 0 until set.
     */
    public int sectionManager, sectionFirstPosition;
    private boolean isHeader;

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public int getSectionFirstPosition() {
        return sectionFirstPosition;
    }

    public int getSectionManager() {
        return sectionManager;
    }

    public String getTeamChannel() {
        return teamChannel;
    }

    public String getTime() {
        return time;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam = homeTeam;
    }

    /**
     * The setter is named setIsHeader rather than setHeader. The flag defaults to false, so any
     * row not explicitly marked is an ordinary row.
     */
    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public void setSectionFirstPosition(int sectionFirstPosition) {
        this.sectionFirstPosition = sectionFirstPosition;
    }

    public void setSectionManager(int sectionManager) {
        this.sectionManager = sectionManager;
    }

    public void setTeamChannel(String teamChannel) {
        this.teamChannel = teamChannel;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
