/*
 * Gson-mapped player ranking entry whose JSON keys name, rank, score and team are renamed onto
 * player-prefixed fields.
 */
package tortetia.devtab.com.tortetia.model;

import com.google.gson.annotations.SerializedName;

public class TopPlayerLeagueScoreDAO {

    @SerializedName("name")
    private String playerName;

    /**
     * rank is read as an int, so a missing key leaves it at 0, while score stays a String exactly
     * as received.
     */
    @SerializedName("rank")
    private int playerRank;

    @SerializedName("score")
    private String playerScore;

    @SerializedName("team")
    private String playerTeam;

    public String getPlayerName() {
        return playerName;
    }

    public int getPlayerRank() {
        return playerRank;
    }

    public String getPlayerScore() {
        return playerScore;
    }

    public String getPlayerTeam() {
        return playerTeam;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerRank(int playerRank) {
        this.playerRank = playerRank;
    }

    public void setPlayerScore(String playerScore) {
        this.playerScore = playerScore;
    }

    public void setPlayerTeam(String playerTeam) {
        this.playerTeam = playerTeam;
    }
}
