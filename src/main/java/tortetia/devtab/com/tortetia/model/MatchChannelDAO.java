/*
 * Wraps a single matchChannel string, which stays null until setMatchChannel is called.
 */
package tortetia.devtab.com.tortetia.model;

public class MatchChannelDAO {

    private String matchChannel;

    public String getMatchChannel() {
        return matchChannel;
    }

    public void setMatchChannel(String matchChannel) {
        this.matchChannel = matchChannel;
    }
}
