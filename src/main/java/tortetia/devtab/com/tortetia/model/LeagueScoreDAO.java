/*
 * Plain holder for one row of a league score table, with every value kept as a String exactly as
 * set. All fields are public, so the getters and setters do no conversion or checks.
 */
package tortetia.devtab.com.tortetia.model;

public class LeagueScoreDAO {

    /**
     * The fields a, d, f, l, mp, p and w are stored and returned unchanged. Nothing here parses
     * them, so callers that need numbers must convert them and handle null.
     */
    public String a;
    /**
     * colorStatus is kept as a plain String, and no format is checked here.
     */
    public String colorStatus;
    public String d;
    public String f;
    public String l;
    public String mp;
    public String p;
    public String teamName;
    public String w;

    public String getA() {
        return a;
    }

    public String getColorStatus() {
        return colorStatus;
    }

    public String getD() {
        return d;
    }

    public String getF() {
        return f;
    }

    public String getL() {
        return l;
    }

    public String getMp() {
        return mp;
    }

    public String getP() {
        return p;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getW() {
        return w;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setColorStatus(String colorStatus) {
        this.colorStatus = colorStatus;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setF(String f) {
        this.f = f;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setW(String w) {
        this.w = w;
    }
}
