/*
 * Groups a list of MatchDAO entries under one date string.
 */
package tortetia.devtab.com.tortetia.model;

import java.util.List;

public class FixtureDAO {

    /**
     * The setter keeps the list reference it received and the getter returns that same reference;
     * it is null until set.
     */
    private List<MatchDAO> matchDAOList;
    private String matchDate;

    public List<MatchDAO> getMatchDAOList() {
        return matchDAOList;
    }

    public String getMatchDate() {
        return matchDate;
    }

    public void setMatchDAOList(List<MatchDAO> matchDAOList) {
        this.matchDAOList = matchDAOList;
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }
}
